/*
 * Static table of payment result codes, each row a two-element String array holding a code and
 * then its message, plus a public static map never assigned here.
 */
package com.belvaza.sdk.model;

import java.util.Map;

public class XiaoMiPayResponse {
    /**
     * The array reference is final but its rows are not, so entries can still be changed in place.
     */
    public final static String[][] XIAOMI_RESPONSE_CODE = {
            {"103010", "支付页面状态异常"},
            {"103011", "不支持的支付宝方式"},
            {"103012", "支付宝跳转异常"},
            {"103013", "支付宝取消支付"},
            {"103014", "支付宝支付失败"},
            {"103015", "微信支付错误"},
            {"103016", "支付查询超时"},
            {"103017", "收银台取消支付"}

    };
    public static Map<String, String > payResponseMap;

}
