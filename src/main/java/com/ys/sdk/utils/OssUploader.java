/*
 * Uploads a local file to an OSS bucket asynchronously with the Alibaba Cloud OSS SDK and reports
 * through a YSMixCallback2, with the object key on success or a message on failure. asyncUpload
 * checks the key and the file first and fails synchronously, then builds a PutObjectRequest with
 * CRC64 checking, an optional server callback and progress logging. The client, bucket and
 * callback URL can be swapped through setters; each upload reads the ones current at the call, and
 * the success log reads bucket again when it runs.
 */
package com.ys.sdk.utils;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ys.sdk.callback.YSMixCallback2;

import java.io.File;
import java.util.HashMap;

public class OssUploader {

    public OSS oss;
    private static String RESUMABLE_OBJECT = "resumableObject";
    private String bucket;

    public OssUploader(OSS oss, String bucket) {
        this.oss = oss;
        this.bucket = bucket;
    }

    public void setOss(OSS oss) {
        this.oss = oss;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void asyncUpload(String objectKey, String filePath, final YSMixCallback2<String> callback) {
        final long startTime = System.currentTimeMillis();
        OSSLog.logDebug("upload start");
        // An empty key fails through the callback before any request is made.
        if (objectKey.equals("")) {
            Log.e("OssService", "AsyncPutImage Object Null");
            callback.onFailure("AsyncPutImage Object Null");
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            Log.e("OssService", "AsyncPutImage  FileNotExist");
            LogUtils.logDebug("LocalFile  " + filePath);
            callback.onFailure("AsyncPutImage  FileNotExist");
            return;
        }

        OSSLog.logDebug("create PutObjectRequest ");

        PutObjectRequest put = new PutObjectRequest(this.bucket, objectKey, filePath);
        // The SDK compares a CRC64 of the uploaded data with the server's and fails the upload on
        // mismatch.
        put.setCRC64(OSSRequest.CRC64Config.YES);

        // Only when setCallbackUrl was given a value; OSS then calls that URL after the upload,
        // replacing ${object} in the body with the object key.
        if (callbackUrl != null) {
            put.setCallbackParam(new HashMap<String, String>() {{
                put("callbackUrl", callbackUrl);
                put("callbackBody", "filename=${object}");
            }});
        }

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, final long totalSize) {
                // 100 * currentSize is computed as a long before dividing, so large files do not
                // overflow; 3 of 8 bytes gives 300 / 8 = 37.
                final String percent = String.valueOf((int) (100 * currentSize / totalSize));
                LogUtils.logDebug("OssService 上传进度    currentSize: " + currentSize + " totalSize: " + totalSize + "       " + percent + "%");

            }
        });

        OSSLog.logDebug(" asyncPutObject ");

        //上传
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtils.logDebug("OssService 上传成功!!!!!");
                LogUtils.logDebug("ETag " + result.getETag());
                LogUtils.logDebug("RequestId " + result.getRequestId());
                LogUtils.logDebug("上传花费时长: " + (System.currentTimeMillis() - startTime) / 1000.0f);


                String msg = "Bucket: " + bucket + "\n" +
                        "Object: " + request.getObjectKey() + "\n" +
                        "ETag: " + result.getETag() + "\n" +
                        "RequestId: " + result.getRequestId() + "\n" +
                        "Callback: " + result.getServerCallbackReturnBody();
                LogUtils.logDebug(msg);

                // The caller gets the object key, not the ETag or a URL.
                callback.onSuccess(request.getObjectKey());
            }

            @Override
            public void onFailure(final PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Stays empty when both exceptions are null; when both are set, the service
                // exception's text is reported since it is assigned last.
                String msg = "";
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    msg = clientException.toString();

                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    msg = serviceException.toString();

                }
                Log.e("OssService", "上传失败: " + msg);

                callback.onFailure(msg);
            }
        });

    }


    /**
     * Null by default, which leaves the upload without a server callback.
     */
    private String callbackUrl;

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

}
