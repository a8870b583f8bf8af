package com.ys.sdk.bean;

/**
 * Envelope whose data is a plain string.
 */
public class YSMixResult extends MixResult<String> {
}
