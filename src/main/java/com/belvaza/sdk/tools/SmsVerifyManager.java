/*
 * Holds one shared callback for SMS verification: startSmsVerify stores it and opens MoSmsDialog,
 * and getCallback hands it back later.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;

import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.model.MOSMS;
import com.belvaza.sdk.ui.screen.mosms.MoSmsDialog;

/**
 * 功能描述：短信验证管理器
 */

public class SmsVerifyManager {

    public static final int SMS_REQUEST_CODE = 51116;
    private static SmsVerifyManager instance;
    private BelvaZaCallBack<MOSMS> callback;

    public static SmsVerifyManager getInstance() {
        if (instance == null) {
            instance = new SmsVerifyManager();
        }
        return instance;
    }

    public void startSmsVerify(Activity activity, String regionCode, String operType, String phone, MOSMS mosms, BelvaZaCallBack callback) {
        // Only one callback is kept, so a new start replaces the earlier one. It is stored before
        // the dialog opens, so any getCallback call after this returns it.
        this.callback = callback;
        MoSmsDialog.start(activity, regionCode, operType, phone, mosms);
    }

    public BelvaZaCallBack<MOSMS> getCallback() {
        return callback;
    }

}
