// Stand-in for the carrier one-key login SDK. No carrier can be asked here, so it answers as a
// device whose carrier login is not available, unless a test gives it a number with
// setPhoneNumber: then the auth page opens and the user at once confirms the login, and the token
// handed to the app names that number for the stand-in server.
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginManager {
    public static final int SUCCESS = 1000;
    public static final int UNAVAILABLE = 1001;
    public static final String TOKEN_PREFIX = "standin-phone-";

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private String phoneNumber;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** Test hook: the number the device's carrier would confirm; null for none. */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * The appId is not checked and SUCCESS is always reported here, while the carrier SDK reports
     * a failure code when its initialisation fails.
     */
    public void init(Context context, String appId, InitListener listener) {
        listener.getInitStatus(SUCCESS, "init ok");
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (phoneNumber == null) {
            listener.getPhoneInfoStatus(UNAVAILABLE, "carrier login not available");
        } else {
            listener.getPhoneInfoStatus(SUCCESS, "prefetch ok");
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
    }

    public void openLoginAuth(boolean autoFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (phoneNumber == null) {
            openListener.getOpenLoginAuthStatus(UNAVAILABLE, "carrier login not available");
            return;
        }
        openListener.getOpenLoginAuthStatus(SUCCESS, "auth page open");
        try {
            JSONObject result = new JSONObject();
            result.put("token", TOKEN_PREFIX + phoneNumber);
            loginListener.getOneKeyLoginStatus(SUCCESS, result.toString());
        } catch (JSONException e) {
            loginListener.getOneKeyLoginStatus(UNAVAILABLE, e.getMessage());
        }
    }

    public void finishAuthActivity() {
    }
}
