/*
 * Holds the SDK's service hosts and paths, log upload URLs, account cache settings, key names and
 * a signing secret as public static fields, which other code can reassign at run time.
 */
package com.xiaomi.adc;

public final class SdkConstants {
    public static String accountHost = "http://127.0.0.1:18766";


    /**
     * Staging counterpart of accountHost; misHost and reportLogUrl are paired with staging values
     * the same way.
     */
    public static String stagingAccountHost = "http://127.0.0.1:18766";

    public static String accountInitPath = "/migc-sdk-init/accountInit";

    public static String loginPath = "/migc-sdk-login/codeLogin";

    public static String misHost = "http://127.0.0.1:18766";

    public static String stagingMisHost = "http://127.0.0.1:18766";

    public static String stagingReportLogUrl = "http://127.0.0.1:18766/sdkservice/api/log/reportsdkonlinelog";
    public static String reportLogUrl = "http://127.0.0.1:18766/sdkservice/api/log/reportsdkonlinelog";

    /** The account cache: deviceId, this separator, the encoded account (see AccountManager). */
    public static String accountCacheSeparator = ",";
    /** AES key of the account cache file, 16 bytes. */
    public static String accountCacheKey = "MiAdcAccountFile";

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
