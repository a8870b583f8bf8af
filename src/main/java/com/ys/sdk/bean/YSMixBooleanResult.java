package com.ys.sdk.bean;

/**
 * Envelope whose data is {success}.
 */
public class YSMixBooleanResult extends MixResult<YSMixBooleanResult.BooleanData> {

    public static class BooleanData {

        private boolean success;

        public boolean isSuccess() {
            return success;
        }
    }
}
