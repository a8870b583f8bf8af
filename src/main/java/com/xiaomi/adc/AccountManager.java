/*
 * Holds the signed-in payment account as a process-wide singleton and keeps it in a file in the
 * app's files directory. setAccount takes a login answer, has hasCachedAccount build the account
 * from it and then writes the cache; clearAccount wipes both memory and the file. Account changes
 * go through the instance lock. The static helpers also check whether the app store and the game
 * service packages are installed.
 */
package com.xiaomi.adc;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The Xiaomi account used for payment: set by the OAuth login, kept in an encrypted cache file
 * for later sessions (MiAdc.acceptUserPrivacy reads it back).
 */
public final class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    boolean initialized;
    OauthLoginResult oauthInfo;
    ServiceTokenResult serviceToken;
    TokenInfo tokenInfo;
    /**
     * The signed-in account, set once oauthInfo, serviceToken and tokenInfo are all there. user,
     * account and accountInfo are the same object.
     */
    Account user, account, accountInfo;
    /** The user has gone on with this account in this process, so the wait screen is skipped. */
    boolean confirmed;

    public static final class Account {
        long uid;
        String fuid;
        String mid;
        String userName;
        String avatarUrl;
    }

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * True when the cache or a login gave a whole account; a half loaded cache does not count.
     */
    public synchronized boolean hasCachedAccount() {
        // All three parts must be present; if any one is missing, this returns false and builds no
        // account.
        if (oauthInfo == null || serviceToken == null || tokenInfo == null) {
            return false;
        }
        // The account is built once and then kept; later calls return true without rebuilding it,
        // so it changes only after clearAccount.
        if (account == null) {
            Account signedIn = new Account();
            signedIn.uid = tokenInfo.uid;
            // fuid is the decimal text of uid, e.g. uid 42 gives "42".
            signedIn.fuid = String.valueOf(tokenInfo.uid);
            signedIn.mid = oauthInfo.mid;
            signedIn.userName = oauthInfo.nickName;
            signedIn.avatarUrl = oauthInfo.headImageUrl;
            user = account = accountInfo = signedIn;
        }
        return true;
    }

    /**
     * Takes the account of a login answer and writes the cache: deviceId, the separator, then the
     * encoded JSON {oauth, serviceToken}, all encrypted with SdkConstants.accountCacheKey.
     */
    synchronized void setAccount(Context context, OauthLoginResult oauth, ServiceTokenResult token) throws Exception {
        // Clears first, so if the token fails below, no account is built and no cache file is
        // left.
        clearAccount(context);
        oauthInfo = oauth;
        serviceToken = token;
        // The account's uid comes from this parsed token.
        tokenInfo = TokenInfo.parse(token.serviceToken);
        if (!hasCachedAccount()) {
            throw new IllegalArgumentException("bad service token " + token.serviceToken);
        }
        // Marks the account as confirmed, so shouldSkipLoginWait skips the wait screen for the
        // rest of this process.
        confirmed = true;
        JSONObject json = new JSONObject();
        json.put("oauth", oauth.toJson());
        json.put("serviceToken", token.toJson());
        String plain = DeviceInfo.getDeviceId() + SdkConstants.accountCacheSeparator
                + Base64Utils.encodeBase64Dotted(json.toString().getBytes("UTF-8"));
        // The stream replaces any earlier file, and try-with-resources closes it even when the
        // write fails.
        try (FileOutputStream out = new FileOutputStream(getCacheFile(context))) {
            out.write(AesUtils.encrypt(plain, SdkConstants.accountCacheKey.getBytes()));
        }
    }

    public synchronized void clearAccount(Context context) {
        oauthInfo = null;
        serviceToken = null;
        tokenInfo = null;
        user = account = accountInfo = null;
        confirmed = false;
        // The file is deleted whether or not it exists, and the result is not checked.
        getCacheFile(context).delete();
    }

    public static File getCacheFile(Context context) {
        return new File(context.getFilesDir(), "mi_adc_account");
    }

    /**
     * Reads only the in-memory flag, so in a new process the wait shows again until setAccount or
     * the wait screen sets it.
     */
    public static boolean shouldSkipLoginWait(Context context) {
        return getInstance().confirmed;
    }

    /** The Xiaomi app store, which can install the game service. */
    public static boolean isAppStoreInstalled(Context context) {
        return isInstalled(context, "com.xiaomi.market");
    }

    /** Without the game service there is no entry screen to start it with. */
    public static boolean shouldSkipEntryLaunch(Context context) {
        return !isInstalled(context, "com.xiaomi.gamecenter.sdk.service");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // A missing package throws NameNotFoundException, which is turned into false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
