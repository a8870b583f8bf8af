package com.ys.sdk.baseinterface;

/**
 * OAID plugin named by the meta-data YSMIX_OAID_IMP; needs a constructor taking a Context.
 */
public interface YSMixIOAID {

    void init();

    void getOAID(YSMixOAIDCallback callback);
}
