// Stand-in for the captcha SDK's dialog driver. No captcha service can be reached here, so it
// answers as a user who presses the button and solves the captcha: the result is built from the
// challenge of the init data (api1) that the app hands in.
package com.geetest.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class GT3GeetestUtils {
    private GT3ConfigBean config;

    public GT3GeetestUtils(Context context) {
    }

    public void init(GT3ConfigBean config) {
        this.config = config;
    }

    /** Shows the captcha button; the stand-in user presses it at once. */
    public void startCustomFlow() {
        config.getListener().onButtonClick();
    }

    /** Runs the captcha with the api1 data set on the config. */
    public void getGeetest() {
        GT3Listener listener = config.getListener();
        JSONObject api1 = config.getApi1Json();
        if (api1 == null || !api1.has("gt") || !api1.has("challenge")) {
            listener.onFailed(new GT3ErrorBean("api1", "init data without gt or challenge"));
            return;
        }
        try {
            String challenge = api1.getString("challenge");
            listener.onDialogReady("0");
            JSONObject result = new JSONObject();
            result.put("geetest_challenge", challenge);
            result.put("geetest_validate", "validate-" + challenge);
            result.put("geetest_seccode", "seccode-" + challenge);
            listener.onDialogResult(result.toString());
        } catch (JSONException e) {
            listener.onFailed(new GT3ErrorBean("api1", e.getMessage()));
        }
    }

    public void showSuccessDialog() {
        config.getListener().onSuccess("");
    }

    /**
     * Does nothing, as no dialog is shown; the captcha SDK re-lays out its open dialog, as after a
     * rotation.
     */
    public void changeDialogLayout() {
    }

    public void destory() {
        config = null;
    }
}
