/*
 * The two outcomes that LogUploadManager.upload can give for one upload.
 */
package com.xiaomi.adc.log;

public enum UploadResultCode {
    SUCCESS, FAILED
}
