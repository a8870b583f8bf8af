/*
 * Stores login state in preferences. It keeps the auth token and tourist key in static fields that
 * are read back from preferences when empty, and it keeps the tourist-login flag, the fast-login
 * protocol flag and a game start timestamp only in preferences. Saving the tourist key also writes
 * it to a local file through LocalFileUtils. The loginTag field records how the current token was
 * obtained and is cleared whenever an empty token is saved.
 */
package com.belvaza.sdk.tools;

import android.text.TextUtils;

import com.ys.sdk.utils.PreferenceHelper;

public class UserStorage {
    private final static String tokenKey = "BELVAZA_SDK_TOKEN_KEY";
    private final static String touristKeyName = "BELVAZA_SDK_TOURIST_KEY";
    private final static String touristLoginKey = "BELVAZA_SDK_TOURIST_LOGIN_KEY";
    private final static String fastLoginProtocolKey = "BELVAZA_SDK_FAST_LOGIN_PROTOCOL";
    private final static String gameBeginTimestampKey = "GAME_BEGIN_TIMESTAMP";

    /**
     * In-memory copy of the token. An empty value makes getToken() reload it from preferences, so
     * saving an empty token cannot hide one that is still stored.
     */
    private static String token;
    private static String touristKey;
    /**
     * Public and mutable; saveToken() keeps it empty whenever the token is empty, and any caller
     * may change it directly.
     */
    public static String loginTag;

    public static void saveToken(String authToken, String tag) {
        token = authToken;
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        prefs.putString(UserStorage.tokenKey, authToken);

        // An empty token means logged out, so the tag is cleared too; otherwise the caller's tag
        // is kept, even when it is null.
        if(TextUtils.isEmpty(authToken)) {
            loginTag = "";
        } else {
            loginTag = tag;
        }
    }

    public static String getToken() {
        // Loads from preferences on the first call or after the cached value was emptied; later
        // calls return the cached value without reading preferences.
        if (TextUtils.isEmpty(token)) {
            PreferenceHelper prefs = PreferenceHelper.getInstance();
            token = prefs.getString(UserStorage.tokenKey);
        }
        return token;
    }

    public static String getTouristKey() {
        if (TextUtils.isEmpty(touristKey)) {
            PreferenceHelper prefs = PreferenceHelper.getInstance();
            touristKey = prefs.getString(UserStorage.touristKeyName);
        }
        return touristKey;
    }

    public static boolean isFastLoginProtocol() {
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        // False until setFastLoginProtocol(true) has been stored.
        return prefs.getBoolean(UserStorage.fastLoginProtocolKey, false);
    }

    public static boolean isTouristLogin(){
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        return prefs.getBoolean(UserStorage.touristLoginKey, false);
    }

    /**
     * Written to three places: the static field, preferences and a local file through
     * LocalFileUtils.
     */
    public static void saveTouristKey(String key) {
        touristKey = key;
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        prefs.putString(UserStorage.touristKeyName, key);
        LocalFileUtils.writeTouristId(key);
    }

    /**
     * Kept as a string exactly as given and never cached, so every get reads preferences.
     */
    public static void saveGameBeginTimestamp(String timestamp){
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        prefs.putString(UserStorage.gameBeginTimestampKey, timestamp);
    }

    public static String getGameBeginTimestamp(){
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        return prefs.getString(UserStorage.gameBeginTimestampKey);
    }

    public static void setTouristLogin(boolean isTouristLogin) {
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        prefs.putBoolean(UserStorage.touristLoginKey,  isTouristLogin);
    }

    public static void setFastLoginProtocol(boolean isFastLoginProtocol) {
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        prefs.putBoolean(UserStorage.fastLoginProtocolKey,  isFastLoginProtocol);
    }
}
