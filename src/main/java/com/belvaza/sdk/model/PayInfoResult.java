/*
 * payReqInfo is typed Object because its JSON shape varies. Callers must check whether it is a
 * String or a map before casting it.
 */
package com.belvaza.sdk.model;

/**
 * Reply of the prepay request. payReqInfo is a string, or for QR pay a map with "qrCodeUrl".
 */
public class PayInfoResult extends NormalResult {
    private PayInfo data;

    public PayInfo getData() {
        return data;
    }

    public static class PayInfo {
        private Object payReqInfo;

        public Object getPayReqInfo() {
            return payReqInfo;
        }
    }
}
