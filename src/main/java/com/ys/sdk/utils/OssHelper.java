/*
 * An upload runs three asynchronous steps: it fetches an STS config from the mix server, puts the
 * file with OssUploader, then registers the resulting URL with YSMixRequestUtils.uploadImg. Any
 * failure goes straight to the caller's callback. A download streams to disk and then applies the
 * per-prefix limits that trimOldFiles stored in the static map, so each limit keeps holding after
 * every later download. reset forgets the limits but leaves the files alone.
 */
package com.ys.sdk.utils;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.ys.sdk.YSMixApplication;
import com.ys.sdk.bean.YSMixOssConfig;
import com.ys.sdk.callback.YSMixCallback2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Image upload to OSS and download to local files, keeping at most the number of files set for a
 * path prefix.
 */
public class OssHelper {

    /**
     * Path prefix -> how many files starting with it are kept
     */
    private static final Map<String, Integer> maxCounts = new HashMap<>();

    public static void reset() {
        maxCounts.clear();
    }

    /**
     * Uploads with the temporary credentials that the mix server hands out, records the file on
     * the server, then reports its URL.
     *
     * @param dir folder of the object key under the configured folder
     */
    public static void uploadImage(final String filePath, final String dir, final YSMixCallback2<String> callback) {
        YSMixRequestUtils.getOSSConfig(new YSMixCallback2<YSMixOssConfig>() {
            @Override
            public void onSuccess(final YSMixOssConfig config) {
                OSSClient oss = new OSSClient(YSMixApplication.getContext(), config.getEndpoint(),
                        new OSSStsTokenCredentialProvider(config.getAccessKeyId(), config.getAccessKeySecret(),
                                config.getSecurityToken()));
                // With config dir "img", dir "avatar" and file "/sdcard/a.png" the key is
                // "img/avatar/a.png". An empty part is skipped.
                String objectKey = joinPath(joinPath(config.getDir(), dir), new File(filePath).getName());
                new OssUploader(oss, config.getBucket()).asyncUpload(objectKey, filePath, new YSMixCallback2<String>() {
                    @Override
                    public void onSuccess(String key) {
                        // With host "h/" the URL becomes "h/img/avatar/a.png". With no host the
                        // bare key is sent.
                        String url = TextUtils.isEmpty(config.getHost()) ? key : joinPath(config.getHost(), key);
                        // The caller's callback is handed to uploadImg, so the final result comes
                        // from the server's answer, not from OSS.
                        YSMixRequestUtils.uploadImg(url, callback);
                    }

                    @Override
                    public void onFailure(String msg) {
                        callback.onFailure(msg);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure(msg);
            }
        });
    }

    /**
     * Saves the file at the URL to savePath and reports savePath.
     */
    public static void downloadFile(String url, final String savePath, final YSMixCallback2<String> callback) {
        HttpClientUtils.downloadStream(url, new HttpClientUtils.StreamCallback() {
            @Override
            public void onStream(InputStream is) throws Exception {
                File file = new File(savePath);
                // A bare file name has no parent, and the file then resolves against the working
                // directory.
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at the end of the stream, which ends the copy.
                    while ((n = is.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    // A failed write reports the exception text and skips the trimming.
                    callback.onFailure(String.valueOf(e));
                    return;
                }
                // Every matching prefix is applied, so a path under two limits is trimmed for
                // both. The new file is the newest, so it survives any count above zero.
                for (Map.Entry<String, Integer> limit : maxCounts.entrySet()) {
                    if (savePath.startsWith(limit.getKey())) {
                        trim(limit.getKey(), limit.getValue());
                    }
                }
                callback.onSuccess(savePath);
            }

            @Override
            public void onFailure(String err, java.io.IOException e) {
                callback.onFailure(err);
            }
        });
    }

    /**
     * Keeps the newest count files whose path starts with filePrefix, now and after each
     * download.
     */
    public static void trimOldFiles(int count, String filePrefix) {
        // A later call for the same prefix replaces its count.
        maxCounts.put(filePrefix, count);
        trim(filePrefix, count);
    }

    private static void trim(final String filePrefix, int count) {
        File prefix = new File(filePrefix);
        // A prefix such as "/cache/img_" that is not an existing directory lists its parent
        // "/cache" and keeps the names starting with "img_". Subfolders are never touched.
        File dir = prefix.isDirectory() ? prefix : prefix.getParentFile();
        File[] files = dir == null ? null : dir.listFiles(f -> f.isFile() && f.getPath().startsWith(filePrefix));
        // files is null when the folder is missing or cannot be listed.
        if (files == null || files.length <= count) {
            return;
        }
        // Sorted newest first. With count 2 and five files, the three oldest are deleted. A
        // negative count acts as 0 and deletes every match.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (int i = Math.max(count, 0); i < files.length; i++) {
            files[i].delete();
        }
    }

    private static String joinPath(String head, String tail) {
        if (TextUtils.isEmpty(head)) {
            return tail == null ? "" : tail;
        }
        if (TextUtils.isEmpty(tail)) {
            return head;
        }
        // Both ("a", "b") and ("a/", "b") give "a/b".
        return head.endsWith("/") ? head + tail : head + "/" + tail;
    }
}
