/*
 * Shows one dialog fragment that the user cannot cancel, picked by the int under KEY_TYPE in the
 * launching intent, and passes the whole extras bundle to it as arguments.
 */
package com.ys.sdk.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class YSMixActivity extends YSMixBaseActivity {
    public static final String KEY_TYPE_NAME = "KEY_TYPE";
    public static final String KEY_BEAN_NAME = "KEY_BEAN";

    public static final int DIALOG_TYPE_PERMISSION = 1;    //权限弹窗
    public static final int DIALOG_TYPE_ACTIVATION = 2;    //激活码验证弹窗
    public static final int DIALOG_TYPE_BULLETIN = 3;    //公告弹窗
    public static final int DIALOG_TYPE_AGREEMENT_UPDATE = 4;    //协议更新弹窗

    private DialogFragment dialogFragment;

    @Override
    protected void onCreateContent(@Nullable Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // Without extras no dialog is created, and the activity stays open with no content.
        if (extras == null) return;
        // A recreated activity gets its dialog back from the fragment manager.
        if (savedInstanceState != null) return;
        // getInt yields 0 when the key is missing, and 0 matches none of the dialog types.
        int dialogType = extras.getInt(KEY_TYPE_NAME);
        if (dialogType == DIALOG_TYPE_PERMISSION) {
            dialogFragment = new PermissionDialog();
        } else if (dialogType == DIALOG_TYPE_ACTIVATION) {
            dialogFragment = new ActivationDialogFragment();
        } else if (dialogType == DIALOG_TYPE_BULLETIN) {
            dialogFragment = new BulletinDetailDialog();
        } else if (dialogType == DIALOG_TYPE_AGREEMENT_UPDATE) {
            dialogFragment = new AgreementUpdateDialog();
        }
        // The fragment receives every intent extra, including any entry under KEY_BEAN, not just
        // the type.
        dialogFragment.setArguments(extras);
        dialogFragment.setCancelable(false);
        // The fixed tag "dialog" is the name the fragment manager keeps the fragment under when
        // the activity is recreated.
        dialogFragment.show(getSupportFragmentManager(), "dialog");
    }
}
