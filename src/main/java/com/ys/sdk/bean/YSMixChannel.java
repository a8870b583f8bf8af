/*
 * Defines integer constants that name distribution channels, one public static final int per
 * channel. The numbering is not contiguous: 1 is followed by 3, and no constant holds 2. Callers
 * should compare against these names rather than count them.
 */
package com.ys.sdk.bean;

public class YSMixChannel {
    /**
     * 4fun
     */
    public static final int BELVAZA = 1;

    /**
     * 华为
     */
    public static final int HUA_WEI = 3;

    /**
     * YSDK
     */
    public static final int YSDK = 4;

    /**
     * OPPO
     */
    public static final int OPPO = 5;

    /**
     * 小米
     */
    public static final int XIAO_MI = 6;

    /**
     * vivo
     */
    public static final int VIVO = 7;

    /**
     * BILIBILI
     */
    public static final int BILIBILI = 8;

    /**
     * 4399
     */
    public static final int M4399 = 9;

    /**
     * 九游
     */
    public static final int JIU_YOU = 10;

    /**
     * 抖音
     */
    public static final int DOU_YIN = 11;
}
