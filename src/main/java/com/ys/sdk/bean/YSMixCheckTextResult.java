package com.ys.sdk.bean;

/**
 * Envelope of the text check; result "0" means the text passed.
 */
public class YSMixCheckTextResult extends MixResult<YSMixCheckTextResult.CheckTextResult> {

    public static class CheckTextResult {

        private String result;

        private String respInfo;

        private String extraData;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getRespInfo() {
            return respInfo;
        }

        public String getExtraData() {
            return extraData;
        }
    }
}
