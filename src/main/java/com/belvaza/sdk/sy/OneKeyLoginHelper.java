/*
 * Drives the phone-number one-key login flow on top of OneKeyLoginManager. initOneKeyLogin
 * initialises the manager with the app id from string resources and, once init reports back,
 * pre-fetches the phone info. requestAuth shows a loading dialog, applies the UI theme and opens
 * the authorisation page. The first listener reports whether the page opened; the second delivers
 * the login result, whose token goes on to BelvaZaRemoteApi.validatePhone. Every failure except
 * code 1011 falls back to the manual LoginActivity. The static activity field must be assigned
 * before requestAuth, because the dialog, the fallback and the validation all use it.
 */
package com.belvaza.sdk.sy;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.callback.BelvaZaSyAuthCallback;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.LoginFlowManager;
import com.belvaza.sdk.tools.OneKeyLoginUiConfig;
import com.belvaza.sdk.tools.ResourceIds;
import com.belvaza.sdk.tools.BelvaZaRemoteApi;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.screen.login.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginHelper {

    /**
     * Shared host Activity for requestAuth. openLoginActivity calls startActivity on it directly,
     * so it has to be set before any fallback can run.
     */
    public static Activity activity;
    public static long startTime = 0 ;

    /**
     * Manual login fallback. It launches LoginActivity from the given activity with a plain
     * explicit intent and no extra flags.
     */
    private static void openLoginActivity(Activity activity) {
        Intent intent = new Intent(activity ,
                LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Init and pre-fetch are chained: getPhoneInfo is requested inside the init callback whatever
     * the init code is. Both results are only logged and never reach a caller.
     */
    public static void initOneKeyLogin() {
        OneKeyLoginManager.getInstance().init(BelvazaApi.getInstance().getContext(), Functions.getResourceStr(ResourceIds.StringIds.belvazaSySdkAppid), new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                LogUtil.logTagged("sy init" ,result) ;
                OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                    @Override
                    public void getPhoneInfoStatus(int code, String result) {
                        LogUtil.logTagged("sy","预取号code=" + code + "result=" + result) ;
                    }
                });
            }
        });
    }

    /**
     * authCallback only learns whether the auth page opened (code 1000) or not. The login outcome
     * itself is handled inside the second listener and never reaches authCallback.
     */
    public static void requestAuth(BelvaZaSyAuthCallback authCallback) {
        LoadingDialog loadingDialog = new LoadingDialog(activity) ;
        loadingDialog.showLoading("");
        // buildOneKeyLoginConfig is called twice, so each of the two theme arguments receives its
        // own config object built from the same context.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(OneKeyLoginUiConfig.buildOneKeyLoginConfig(BelvazaApi.getInstance().getContext()) ,
                OneKeyLoginUiConfig.buildOneKeyLoginConfig(BelvazaApi.getInstance().getContext()));
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                if(loadingDialog != null) {
                    // Both listeners dismiss the dialog, so it is hidden by whichever of them
                    // fires.
                    loadingDialog.dismissLoading();
                }
                if(authCallback != null) {
                    // Only code 1000 counts as success. Any other code, for example 1001, calls
                    // authFailed here and also opens LoginActivity below.
                    if(code == 1000) {
                        authCallback.authSuccess();
                    }else {
                        authCallback.authFailed();
                    }
                }
                // The fallback is independent of authCallback, so it still runs when the caller
                // passed null.
                if(code != 1000) {
                    openLoginActivity(activity);
                }
                Log.e("SyUtils","getAuthCode=" + code + "result=" + result) ;
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                LogUtil.logTagged("VVV22","getAuthCode=" + code + "result=" + result) ;
                if(loadingDialog != null) {
                    loadingDialog.dismissLoading();
                }
                // Code 1011 shows the belvazaWxCancel text as a toast and reports it through
                // LoginFlowManager.loginFailed. It returns without opening LoginActivity or
                // closing the auth page.
                if(code == 1011) {
                    String oneKeyFailed = Functions.getResourceStr(ResourceIds.StringIds.belvazaWxCancel);
                    ToastUtils.showToast(oneKeyFailed);
                    LoginFlowManager.loginFailed(oneKeyFailed);
                    return ;
                }
                // Any other non-1000 code opens LoginActivity first and then closes the auth
                // activity, so the manual login screen takes its place.
                if(code != 1000) {
                    openLoginActivity(activity);
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                }else {
                    String token;
                    try {
                        // optString returns "" when there is no "token" key, and that empty token
                        // is still sent to validatePhone. Malformed JSON instead falls back to
                        // LoginActivity, without finishing the auth activity.
                        JSONObject jsonObject = new JSONObject(result) ;
                        token = jsonObject.optString("token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        openLoginActivity(activity) ;
                        return;
                    }
                    // The shared activity and the extracted token are passed on, with null as the
                    // last argument.
                    BelvaZaRemoteApi.validatePhone(activity ,
                            token ,
                            null);
                }
            }
        });
    }
}
