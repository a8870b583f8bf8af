/*
 * Maps an integer type from the launching intent to one DialogFragment. It passes the whole extras
 * bundle on as that fragment's arguments and shows it under the tag "dialog".
 */
package com.belvaza.sdk.ui;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.belvaza.sdk.SdkKeys;
import com.belvaza.sdk.base.BelvaZaBaseActivity;
import com.belvaza.sdk.ui.screen.changebind.ChangeBindFragment;
import com.belvaza.sdk.ui.screen.changebind.logintips.ChangeBindTipsDialog;
import com.belvaza.sdk.ui.screen.feedback.FeedbackDialog;
import com.belvaza.sdk.ui.screen.logoff.LogoffDialog;
import com.belvaza.sdk.ui.screen.mosms.MoSmsDialog;
import com.belvaza.sdk.ui.screen.other.ActivationDialog;
import com.belvaza.sdk.ui.screen.pay.PayDialog;
import com.belvaza.sdk.ui.screen.realname.auth.RealNameAuthFragment;
import com.belvaza.sdk.ui.screen.realname.tips.RealNameTipsDialog;
import com.belvaza.sdk.ui.screen.remaintime.RemainTimeDialog;
import com.belvaza.sdk.ui.screen.security.SecurityVerificationDialog;
import com.belvaza.sdk.ui.screen.unbind.UnbindDialog;
import com.belvaza.sdk.ui.screen.usercenter.UserCenterFragment;

/**
 * Hosts one dialog chosen by the BUNDLE_TYPE extra; the dialog gets the intent's extras as its
 * arguments. It has no content of its own and finishes on a type it does not know.
 */
public class BelvaZaOtherActivity extends BelvaZaBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // BelvaZaBaseActivity finishes at once without a base url; a restored activity already
        // holds its dialog.
        if (isFinishing() || savedInstanceState != null) {
            return;
        }
        // Missing extras give type 0, which createDialog maps to null. The activity then finishes
        // rather than staying open with no content.
        DialogFragment dialogFragment = createDialog(extras == null ? 0 : extras.getInt(SdkKeys.typeKey));
        if (dialogFragment == null) {
            finish();
            return;
        }
        // The fragment receives the intent's own bundle, so every key the caller set, typeKey
        // included, can be read through getArguments.
        dialogFragment.setArguments(extras);
        // show commits a fragment transaction, which must happen while state can still be saved,
        // as it does here inside onCreate.
        dialogFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Builds a new fragment on every call. Types 1 and 2 share ActivationDialog, and types 3, 6
     * and 9, 0, and any unlisted value return null. For example, type 12 yields a PayDialog, while
     * type 9 returns null and the activity finishes.
     */
    private static DialogFragment createDialog(int type) {
        switch (type) {
            case 1: // 邀请码
            case 2: // 公告
                return new ActivationDialog();
            case 4:
                return new UserCenterFragment();
            case 5:
                return new RealNameAuthFragment();
            case 7:
                return new ChangeBindFragment();
            case 8:
                return new RealNameTipsDialog();
            case 10:
                return new FeedbackDialog();
            case 11:
                return new RemainTimeDialog();
            case 12:
                return new PayDialog();
            case 13:
                return new LogoffDialog();
            case 14:
                return new SecurityVerificationDialog();
            case 15:
                return new ChangeBindTipsDialog();
            case 16:
                return new UnbindDialog();
            case 17:
                return new MoSmsDialog();
            default:
                return null;
        }
    }
}
