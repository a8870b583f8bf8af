/*
 * Uploads one local file to an OSS bucket through the Alibaba OSS Android SDK and reports the
 * object key or an error text through a BelvaZaCallBack. The OSS client, bucket name and optional
 * callback URL are instance state that setters may swap between uploads; uploadFile reads them
 * when it builds the request. The upload is asynchronous: uploadFile returns right after
 * asyncPutObject, and success or failure arrives later on the SDK's callback.
 */
package com.belvaza.sdk.service;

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
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.tools.LogUtil;

import java.io.File;
import java.util.HashMap;

public class OssUploader {

    private static String resumableObjectName = "resumableObject";

    /**
     * 上传使用的存储空间名称
     */
    private String bucketName;
    private String callbackUrl;

    public OSS oss;//通过oss.asyncPutObject上传

    public OssUploader(OSS oss,String bucket) {
        this.oss = oss;
        bucketName = bucket;
    }

    public void setBucketName(String bucket){
        bucketName = bucket;
    }

    /**
     * When set, each later upload asks OSS to call this URL after storing the object, with body
     * "filename=${object}", where OSS fills in the object key.
     */
    public void setCallbackUrl(String callbackUrl){
        this.callbackUrl = callbackUrl;
    }

    public void setOss(OSS oss){
        this.oss = oss;
    }

    /**
     * 普通上传，可以重命名，上传至指定文件夹
     */
    public void uploadFile(String objectName, String localFile, final BelvaZaCallBack callback){
        // Captured so the success handler can log the elapsed time.
        final long startTime = System.currentTimeMillis();
        OSSLog.logDebug("upload start");
        PutObjectRequest put;
        // An empty objectName is rejected before any network work, with code -1 delivered
        // synchronously on the caller's thread. A null objectName throws NullPointerException here
        // instead.
        if (objectName.equals("")) {
            Log.e("OssService", "AsyncPutImage Object Null");
            callback.onFailure(-1,"AsyncPutImage Object Null");
            return;
        }
        File file = new File(localFile);
        // A missing local file is also reported synchronously with code -1, before a request is
        // built.
        if (!file.exists()) {
            Log.e("OssService", "AsyncPutImage  FileNotExist");
            LogUtil.logInfo("LocalFile  " + localFile);
            callback.onFailure(-1,"AsyncPutImage  FileNotExist");
            return;
        }
        // 构造上传请求
        OSSLog.logDebug("create PutObjectRequest ");
        put = new PutObjectRequest(bucketName, objectName, localFile);
        // 文件上传时是否计算CRC64值，并在上传返回结果中携带，适用于校验。
        put.setCRC64(OSSRequest.CRC64Config.YES);
        if (callbackUrl != null) {
            // The map is a double-brace anonymous HashMap subclass; "${object}" is left as literal
            // text for OSS to substitute.
            HashMap<String, String> map = new HashMap<String, String>(){{
                put("callbackUrl", callbackUrl);
                put("callbackBody", "filename=${object}");
            }};
            put.setCallbackParam(map);
        }
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // The percentage is computed in long arithmetic with the multiplication by 100
                // first, e.g. 512 of 2048 bytes gives 51200/2048 = 25; dividing first would
                // truncate to 0.
                LogUtil.logTagged("OssService", "上传进度    currentSize: " + currentSize + " totalSize: " + totalSize + "       "+String.valueOf((int) (100L*currentSize/totalSize)) +"%" );
            }
        });
        OSSLog.logDebug(" asyncPutObject ");
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, final PutObjectResult result) {
                LogUtil.logTagged("OssService", "上传成功!!!!!");
                LogUtil.logTagged("ETag", result.getETag());
                LogUtil.logTagged("RequestId", result.getRequestId());
                // Elapsed milliseconds are divided by 1000f, e.g. 2500 ms logs 2.5.
                LogUtil.logInfo("上传花费时长: "+(float)(System.currentTimeMillis()-startTime)/1000f);
                LogUtil.logInfo("Bucket: " + bucketName + "\nObject: " + request.getObjectKey() + "\nETag: " + result.getETag() + "\nRequestId: " + result.getRequestId()+"\nCallback: " + result.getServerCallbackReturnBody());
                // The caller receives the object key, not a URL or the callback body.
                callback.onSuccess(request.getObjectKey());
            }
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                String info = "";
                // Either exception may be null. If both are present, the service exception's text
                // wins because it is assigned last.
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    info = clientException.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    info = serviceException.toString();
                }
                Log.e("OssService", "上传失败: "+info);
                // Every upload failure reports code -1, the same code as the input checks above.
                callback.onFailure(-1,info);
            }
        });
    }

}
