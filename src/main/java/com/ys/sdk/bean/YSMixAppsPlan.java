package com.ys.sdk.bean;

/**
 * Envelope of the app list plan in force. data is null when no plan is in force.
 */
public class YSMixAppsPlan extends MixResult<YSMixAppsPlan.Plan> {

    public static class Plan {

        private long planId;

        public long getPlanId() {
            return planId;
        }
    }
}
