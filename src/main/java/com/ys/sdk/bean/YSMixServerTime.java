package com.ys.sdk.bean;

/**
 * Envelope whose data is the server time in milliseconds.
 */
public class YSMixServerTime extends MixResult<Long> {
}
