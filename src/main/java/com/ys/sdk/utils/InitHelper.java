/*
 * Gates plugin startup on the latest agreement. initSdk(Activity) asks the server for the
 * agreement, then either continues at once or opens YSMixActivity on the agreement dialog and
 * stops there. initSdk() runs the startup steps in a fixed order and ends by handing the game its
 * init result.
 */
package com.ys.sdk.utils;

import android.app.Activity;
import android.content.Intent;

import com.ys.sdk.YSMixSDK;
import com.ys.sdk.baseinterface.YSMixIUser;
import com.ys.sdk.bean.AgreementUpdateInfo;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixGameInfoCallback;
import com.ys.sdk.plugin.YSMixAnalytics;
import com.ys.sdk.plugin.YSMixUser;
import com.ys.sdk.ui.AgreementUpdateDialog;
import com.ys.sdk.ui.YSMixActivity;

import java.util.Map;

/**
 * The second half of YSMixSDK.init: an agreement update the player has not accepted yet is shown
 * first (its confirm button calls initSdk() again), then the plugins start and the game is told
 * that init succeeded.
 */
public class InitHelper {

    /**
     * A failed agreement check does not stop init.
     */
    public static void initSdk(final Activity activity) {
        YSMixRequestUtils.getAgreementInfo(new YSMixCallback2<AgreementUpdateInfo>() {
            @Override
            public void onSuccess(AgreementUpdateInfo result) {
                AgreementUpdateInfo.Agreement agreement = result.getData();
                // A stored id equal to the server's means that update was already accepted. For
                // example, with 5 stored, server id 5 continues and server id 6 shows the dialog.
                // With nothing stored the id is 0.
                if (agreement == null || agreement.getId() == YSMixDataUtils.getPrivacyUpdateId()) {
                    initSdk();
                    return;
                }
                Intent intent = new Intent(activity, YSMixActivity.class);
                intent.putExtra(YSMixActivity.KEY_TYPE_NAME, YSMixActivity.DIALOG_TYPE_AGREEMENT_UPDATE);
                intent.putExtra(AgreementUpdateDialog.ARG_ID, agreement.getId());
                intent.putExtra(AgreementUpdateDialog.ARG_TITLE, agreement.getTitle());
                intent.putExtra(AgreementUpdateDialog.ARG_CONTENT, agreement.getContent());
                // Init stops here, and nothing after this runs until the dialog's confirm.
                activity.startActivity(intent);
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.logError("agreement check failed: " + msg);
                initSdk();
            }
        });
    }

    /**
     * Runs once the agreements are accepted: third-party SDKs may start, the plugins are created,
     * the bulletin to show after login is fetched and the game gets the user plugin's init result.
     * Until the install is logged, the game is asked for its own data, which the analytics plugins
     * count the install with.
     */
    public static void initSdk() {
        YSMixSDK sdk = YSMixSDK.getInstance();
        // Runs first so that third-party SDKs may start before pluginInit creates the plugins.
        YSMixPrivacyAgreementUtils.getInstance().afterPrivacyAgree();
        sdk.pluginInit();
        // Marked as initialised before the bulletin request and the game callback, so code they
        // trigger sees a finished init.
        sdk.setInit(true);
        // A null callback is the at-init case that BulletinManager keeps for showAfterLogin.
        YSMixRequestUtils.getBulletin(null);
        YSMixIUser userPlugin = YSMixUser.getInstance().getUserPlugin();
        // Without a user plugin the game receives an empty string.
        sdk.getInitCallback().onSuccess(userPlugin == null ? "" : userPlugin.initResult());
        // Nothing here marks the install logged, so each init asks the game again while the flag
        // is unset.
        if (YSMixDataUtils.isFirstInstallServerLog()) {
            sdk.getInitCallback().onSendGameInfo(new YSMixGameInfoCallback() {
                @Override
                public void sendGameInfo(Map<String, Object> gameInfo) {
                    YSMixAnalytics.getInstance().firstInstall(gameInfo);
                }
            });
        }
    }
}
