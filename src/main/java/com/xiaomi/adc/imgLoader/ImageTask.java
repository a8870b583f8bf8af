/*
 * Runnable that loads one image and posts the result to handler, with targetId in arg1. On success
 * it sends what=1 with the bitmap in obj; on failure it sends what=2. The cache key is the hex MD5
 * of the url, encoded by DiskCache. Unless networkOnly is set, run tries the memory cache, then
 * the journal-listed file on disk, then downloads. A downloaded image is stored in memory and, if
 * cacheToDisk is set, saved as a PNG with a journal entry. The result then passes through the
 * optional BitmapProcessor.
 */
package com.xiaomi.adc.imgLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ImageTask implements Runnable {
    // 目标控件索引
    private final int targetId;
    // 图片资源欲显示的宽高
    private int reqWidth;

    /**
     * downloadBitmap replaces both requested dimensions with the decoded image size when either
     * one is 0, so later processing uses the full size.
     */
    private int reqHeight;

    private String url = "";

    /**
     * Set to 1 when the key is found in memory or in the journal, otherwise -1; only 1 leads to a
     * cache read.
     */
    private int cacheState = -1;

    /**
     * When true, run skips both caches and writes nothing back to them.
     */
    boolean networkOnly = false;

    private boolean cacheToDisk = true;

    private BitmapProcessor processor;

    /**
     * run returns without loading or posting anything while this is null.
     */
    Handler handler;

    public ImageTask(String url, int reqWidth, int reqHeight, int targetId, BitmapProcessor processor, boolean cacheToDisk) {
        this.url = url;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.targetId = targetId;
        this.processor = processor;
        this.cacheToDisk = cacheToDisk;
    }


    @Override
    public final void run() {
        if (handler == null) {
            return;
        }
        Bitmap bitmap = null;
        long begin = System.currentTimeMillis();
        // md5 returns null for an empty url, so the cache checks below treat it as a miss and
        // nothing is stored.
        String cacheKey = md5(url);
        if (networkOnly) {
            bitmap = downloadBitmap(url);
        } else {
            DiskCache cache = DiskCache.getInstance();
            if (TextUtils.isEmpty(cacheKey)) {
                cacheState = -1;
            } else {
                String key = DiskCache.encodeKey(cacheKey);
                if (cache.isInMemory(key) || cache.isInJournal(key)) {
                    cacheState = 1;
                } else {
                    cacheState = -1;
                }
            }
            if (cacheState == 1) {
                Bitmap diskBitmap = null;
                DiskCache diskCache = DiskCache.getInstance();
                if (TextUtils.isEmpty(cacheKey)) {
                    diskBitmap = null;
                }
                String key = DiskCache.encodeKey(cacheKey);
                // Memory is read only when the memory cache is enabled; a key held in memory while
                // it is disabled falls through to the journal branch.
                if (diskCache.isInMemory(key) && diskCache.memoryCacheEnabled) {
                    if (diskCache.memoryCache != null) {
                        Log.d("MiGameImgLoader", "Load from memory");
                        diskBitmap = diskCache.memoryCache.get(key);
                    }
                } else if (diskCache.isInJournal(key) && (diskCache.cacheDir != null)) {
                    File file = new File(diskCache.cacheDir, key);
                    String path = file.getPath();
                    diskBitmap = BitmapFactory.decodeFile(path);
                    Log.d("MiGameImgLoader", "Load from disk");
                    diskCache.appendJournal(key);
                } else {
                    diskBitmap = null;
                }
                bitmap = diskBitmap;

            }
            // Also reached when a cache hit could not be read, for example when decodeFile returns
            // null.
            if (bitmap == null) {
                bitmap = downloadBitmap(url);
                if (!TextUtils.isEmpty(cacheKey) && (bitmap != null)) {
                    String key = DiskCache.encodeKey(cacheKey);
                    DiskCache diskCache = DiskCache.getInstance();
                    if (diskCache.memoryCacheEnabled && (diskCache.memoryCache != null)) {
                        if (bitmap != null) {
                            diskCache.memoryCache.put(key, bitmap);
                        }
                    }
                    //写入
                    if (cacheToDisk) {
                        // PNG at quality 100 is lossless. The journal entry is appended only after
                        // the write and flush succeed, so a failed write leaves the key unlisted.
                        File file = new File(diskCache.cacheDir, key);
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            diskCache.appendJournal(key);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // process returns null for a null bitmap, so a failed load still ends in the failure
        // message.
        if (processor != null) {
            bitmap = processor.process(bitmap, reqWidth, reqHeight);
        }
        if (bitmap != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = targetId;
            msg.obj = bitmap;
            handler.sendMessage(msg);
            long end = System.currentTimeMillis();
            Log.d("MiGameImgLoader", "Load time:" + (end - begin));
        } else {
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = targetId;
            handler.sendMessage(msg);
            Log.e("MiGameImgLoader", "Load Failed");
        }
    }

    /**
     * Fetches imgUrl with a GET that bypasses HTTP caches and decodes it. Any Throwable, including
     * decode errors, gives null.
     */
    private Bitmap downloadBitmap(String imgUrl) {
        InputStream inputStream = null;
        if (TextUtils.isEmpty(imgUrl)) {
            Log.e("MiGameImgLoader", "Request url is null!!!");
            return null;
        }
        Bitmap bitmap = null;
        try {
            Log.d("MiGameImgLoader", "ImgUrl:" + imgUrl);
            URL url = new URL(imgUrl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setUseCaches(false);

            inputStream = con.getInputStream();
            if (inputStream != null) {

                if (networkOnly)
                    Log.d("MiGameImgLoader", "Load from network only");
                else
                    Log.d("MiGameImgLoader", "Load from network");
                // With no requested size, the stream is decoded at full size. Otherwise the bytes
                // are buffered so they can be decoded twice: once for bounds only, then with a
                // sample size.
                if (reqWidth == 0 || reqHeight == 0) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    reqHeight = bitmap.getHeight();
                    reqWidth = bitmap.getWidth();
                } else {
                    byte[] bytes = readBytes(inputStream);
                    int reqWidth = this.reqWidth;
                    int reqHeight = this.reqHeight;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // 先只解析尺寸，供计算采样率
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    if (reqWidth == 0 || reqHeight == 0) {
                        options.inSampleSize = calculateInSampleSize(options, options.outWidth, options.outHeight);
                    } else {
                        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                    }
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;

    }

    /**
     * Hex digest of the string's default-charset bytes, two lowercase digits per byte (0x0a
     * becomes "0a"), giving 32 characters. Returns null for null or empty input, and falls back to
     * the decimal hashCode if MD5 is unavailable.
     */
    private static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(string.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    result.append("0");
                }
                result.append(temp);
            }
            md5 = result.toString();
        } catch (NoSuchAlgorithmException exception) {
            md5 = String.valueOf(string.hashCode());
        }
        return md5;

    }

    /**
     * Doubles the sample size while both halved dimensions divided by it stay at or above the
     * request. A 4000x3000 image requested at 500x500 has halves 2000x1500: at 1 and 2 both stay
     * at or above 500, but at 4 the height is 375, so it returns 4 and decodes to 1000x750.
     * Returns 1 when the image is not larger than the request.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight &&
                    (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Copies the stream in 1 KB chunks until end of stream, closes it and returns every byte read;
     * returns null for a null stream.
     */
    private static byte[] readBytes(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        byteBuffer.close();
        inputStream.close();
        return byteBuffer.toByteArray();
    }
}
