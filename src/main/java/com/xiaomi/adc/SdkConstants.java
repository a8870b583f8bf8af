package com.xiaomi.adc;

/**
 * All fields are public static and not final, so any code can reassign them at runtime, and
 * readers get the last value set rather than these initial ones.
 */
public final class SdkConstants {
    public static String accountHost = "https://account.example";


    public static String stagingAccountHost = "http://staging-account.example";

    public static String accountInitPath = "/migc-sdk-init/accountInit";

    public static String misHost = "http://mis.example";

    public static String stagingMisHost = "http://staging.mis.example";

    public static String stagingReportLogUrl = "http://log-staging.example/sdkservice/api/log/reportsdkonlinelog";
    public static String reportLogUrl = "https://log.example/sdkservice/api/log/reportsdkonlinelog";

    public static String fieldSeparator = "_____";

    public static String tokenKey = "waligamesdktoken";

    public static String sdkKeyName = "migc_game_sdkkey";


    public static String sessionKey = "session";

    public static String keyField = "key";
    public static String uidKey = "uid";
    public static String akeyKey = "akey";
    public static String midKey = "mid";
    public static String nickNameKey = "nickName";
    public static String timestampKey = "t";
    public static String signSecret = "YOUR_SIGN_SECRET";
}
