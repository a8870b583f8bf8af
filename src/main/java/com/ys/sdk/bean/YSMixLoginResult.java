package com.ys.sdk.bean;

/**
 * Envelope of the mix login answer.
 */
public class YSMixLoginResult extends MixResult<YSMixLoginInfo> {
}
