/*
 * Draws the image as a circle. The canvas is cleared to transparent, then a circle is filled using
 * the base class's shader, which paints the scaled source inside it.
 */
package com.xiaomi.adc.imgLoader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;

public final class CircleBitmapProcessor extends BitmapProcessor {
    @Override
    protected final void drawShape(Canvas canvas, Bitmap bitmap) {
        // A fully transparent fill leaves the corners outside the circle see-through.
        canvas.drawARGB(0, 0, 0, 0);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final Shader shader = getShader();
        if (shader != null) {
            paint.setShader(getShader());
        }
        float xRadius = (float) targetWidth / 2;
        float yRadius = (float) targetHeight / 2;
        // The radius is the smaller half-dimension, so the circle fits the target: a 200x100
        // target gives centre (100, 50) and radius 50.
        float radius = xRadius > yRadius ? yRadius : xRadius;
        canvas.drawCircle(xRadius, yRadius, radius, paint);
        // SRC_IN keeps drawn pixels only where the canvas already has alpha, which means inside
        // the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect rect = new Rect();
        canvas.drawBitmap(bitmap, rect, rect, paint);
    }
}
