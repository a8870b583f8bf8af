/*
 * Base class for cropping bitmaps into shapes. process caps the requested size at the source size
 * and builds one scale matrix that drives both a clamping shader and a scaled copy of the source.
 * It then gives a blank ARGB_8888 canvas of the target size, plus the scaled copy, to the
 * subclass's drawShape. Subclasses read targetWidth, targetHeight and the shader inside drawShape,
 * and each process call overwrites them.
 */
package com.xiaomi.adc.imgLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Shader;

public abstract class BitmapProcessor {
    // 图片要显示的目标宽
    protected int targetWidth = 0;
    // 图片显示的目标高
    protected int targetHeight = 0;
    protected Bitmap sourceBitmap = null;
    protected BitmapShader shader = null;

    final Bitmap process(Bitmap bitmap, int reqWidth, int reqHeight) {
        if (bitmap == null) {
            return null;
        }
        sourceBitmap = bitmap;
        // Capping means the image is never enlarged: a 300x300 request on a 200x100 source gives a
        // 200x100 target.
        targetWidth = reqWidth > bitmap.getWidth() ? bitmap.getWidth() : reqWidth;
        targetHeight = reqHeight > bitmap.getHeight() ? bitmap.getHeight() : reqHeight;
        // A 400x200 source with a 200x100 target gives 0.5 on both axes, and that matrix is shared
        // by the shader and the scaled copy.
        float widthScale = targetWidth * 1.0f / bitmap.getWidth();
        float heightScale = targetHeight * 1.0f / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(widthScale, heightScale);
        // CLAMP repeats edge pixels outside the image, and the local matrix makes the shader
        // sample the source at target scale.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        Bitmap drawBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(drawBitmap);
        drawShape(canvas, bitmap);
        // Dropping the reference after drawing stops the processor from holding the source bitmap
        // between calls.
        this.sourceBitmap = null;
        return drawBitmap;
    }

    protected abstract void drawShape(Canvas canvas, Bitmap bitmap);

    /**
     * Returns the shader from the latest process call, or null before the first call.
     */
    public final BitmapShader getShader() {
        return shader;
    }
}
