/*
 * Each pair of static getters and setters is bound to one preference key and keeps no cache, so
 * every call reads or writes through PreferenceHelper.getInstance(). The "ysmix_" prefix keeps
 * these keys apart from others in the same preferences. The number getters fall back to 0 when
 * nothing is stored.
 */
package com.ys.sdk.utils;

/**
 * What the SDK keeps between runs, in the SharedPreferences of PreferenceHelper.
 */
public class YSMixDataUtils {

    /**
     * Stored values are found by these exact strings, so renaming a key loses what earlier runs
     * saved.
     */
    private static final String KEY_TOKEN = "ysmix_token";
    private static final String KEY_MIX_USER_ID = "ysmix_mix_user_id";
    private static final String KEY_OAID_CERT = "ysmix_oaid_cert";
    private static final String KEY_FIRST_INSTALL_LOGGED = "ysmix_first_install_logged";
    private static final String KEY_AGREEMENT_LOG_UPLOAD = "ysmix_agreement_log_upload";
    private static final String KEY_APP_LIST_PLAN_ID = "ysmix_app_list_plan_id";
    private static final String KEY_PRIVACY_UPDATE_ID = "ysmix_privacy_update_id";
    private static final String KEY_ORIGINAL_VERSION_CODE = "ysmix_original_version_code";
    private static final String KEY_UPDATE_APK_TIME = "ysmix_update_apk_time";

    public static String getToken() {
        // What comes back when no token was ever saved is decided by PreferenceHelper.getString.
        return PreferenceHelper.getInstance().getString(KEY_TOKEN);
    }

    public static void setToken(String token) {
        PreferenceHelper.getInstance().putString(KEY_TOKEN, token);
    }

    public static String getMixUserId() {
        return PreferenceHelper.getInstance().getString(KEY_MIX_USER_ID);
    }

    public static void setMixUserId(String mixUserId) {
        PreferenceHelper.getInstance().putString(KEY_MIX_USER_ID, mixUserId);
    }

    public static String getOAIDCert() {
        return PreferenceHelper.getInstance().getString(KEY_OAID_CERT);
    }

    public static void setOAIDCert(String cert) {
        PreferenceHelper.getInstance().putString(KEY_OAID_CERT, cert);
    }

    /**
     * @return true while the first install has not been logged on the server
     */
    public static boolean isFirstInstallServerLog() {
        // The flag is stored positively and read inverted. A fresh install has no entry, so the
        // stored value reads false and this returns true.
        return !PreferenceHelper.getInstance().getBoolean(KEY_FIRST_INSTALL_LOGGED, false);
    }

    /**
     * Marks the first install as logged on the server.
     */
    public static void setFirstInstallServerLog() {
        // Nothing here sets it back, so once marked, only cleared preferences make this report a
        // first install again.
        PreferenceHelper.getInstance().putBoolean(KEY_FIRST_INSTALL_LOGGED, true);
    }

    public static boolean isAgreementLogUpload() {
        return PreferenceHelper.getInstance().getBoolean(KEY_AGREEMENT_LOG_UPLOAD, false);
    }

    public static void setAgreementLogUpload(boolean uploaded) {
        // It takes the state as an argument, so passing false resets it.
        PreferenceHelper.getInstance().putBoolean(KEY_AGREEMENT_LOG_UPLOAD, uploaded);
    }

    /**
     * @return the app list plan last submitted, 0 when none
     */
    public static long getAppListPlanId() {
        return PreferenceHelper.getInstance().getLong(KEY_APP_LIST_PLAN_ID, 0);
    }

    public static void setAppListPlanId(long planId) {
        PreferenceHelper.getInstance().putLong(KEY_APP_LIST_PLAN_ID, planId);
    }

    /**
     * @return the agreement update last accepted, 0 when none
     */
    public static long getPrivacyUpdateId() {
        // InitHelper compares this value with the server's agreement id. At 0, any agreement whose
        // id is not 0 is shown.
        return PreferenceHelper.getInstance().getLong(KEY_PRIVACY_UPDATE_ID, 0);
    }

    public static void setPrivacyUpdateId(long id) {
        PreferenceHelper.getInstance().putLong(KEY_PRIVACY_UPDATE_ID, id);
    }

    public static int getOriginalVersionCode() {
        // Returns 0 until a version code has been stored.
        return PreferenceHelper.getInstance().getInt(KEY_ORIGINAL_VERSION_CODE, 0);
    }

    public static void setOriginalVersionCode(int versionCode) {
        PreferenceHelper.getInstance().putInt(KEY_ORIGINAL_VERSION_CODE, versionCode);
    }

    /**
     * @return when the player last accepted the launch agreement, 0 when not accepted
     */
    public static long getUpdateApkTime() {
        return PreferenceHelper.getInstance().getLong(KEY_UPDATE_APK_TIME, 0);
    }

    public static void setUpdateApkTime(long time) {
        PreferenceHelper.getInstance().putLong(KEY_UPDATE_APK_TIME, time);
    }
}
