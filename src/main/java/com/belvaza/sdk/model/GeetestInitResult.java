/*
 * Unlike NormalResult, errorCode here is an int and reads 0 when absent. There is no isSuccess, so
 * callers compare the code themselves.
 */
package com.belvaza.sdk.model;

/**
 * Reply of the captcha init request. GeetestVerifier turns data into the captcha's api1 JSON, so
 * data keeps the field names the server sends.
 */
public class GeetestInitResult {
    private int errorCode;
    private String errorMsg;
    private GeetestInitData data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public GeetestInitData getData() {
        return data;
    }

    public static class GeetestInitData {
        private String captchaId;
        private String challenge;
        /**
         * success is a string and offline a boolean, and both are kept as received.
         */
        private String success;
        private boolean offline;
        private String geetestUserId;

        public String getSuccess() {
            return success;
        }

        public boolean isOffline() {
            return offline;
        }

        public String getGeetestUserId() {
            return geetestUserId;
        }
    }
}
