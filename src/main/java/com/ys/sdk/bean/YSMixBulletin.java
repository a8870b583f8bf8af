package com.ys.sdk.bean;

/**
 * Envelope of the current bulletin; data is null when there is none.
 */
public class YSMixBulletin extends MixResult<YSMixBulletinDetail> {
}
