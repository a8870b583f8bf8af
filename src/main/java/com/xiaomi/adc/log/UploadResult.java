/*
 * Wraps one UploadResultCode, and callers read the outcome from resultCode.
 */
package com.xiaomi.adc.log;

/**
 * The log server's answer to one upload.
 */
public class UploadResult {
    public final UploadResultCode resultCode;

    public UploadResult(UploadResultCode resultCode) {
        this.resultCode = resultCode;
    }
}
