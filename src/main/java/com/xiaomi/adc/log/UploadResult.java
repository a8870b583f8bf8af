package com.xiaomi.adc.log;

/**
 * The log server's answer to one upload.
 */
public class UploadResult {
    public final UploadResultCode resultCode;
    public final String message;

    public UploadResult(UploadResultCode resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }
}
