/*
 * Builds the pay flow's dialogs on an activity. showLoginWait needs AccountManager to hold an
 * account already, since it reads the user name and the avatar from it.
 */
package com.xiaomi.adc;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Dialogs of the pay flow.
 */
final class NoticeDialog {
    /** How long the cached account shows before the payment goes on with it. */
    private static final long LOGIN_WAIT_MILLIS = 2000L;

    private NoticeDialog() {
    }

    /**
     * Shows the cached account while it signs in. callback gets true when the user asks to
     * change account, false when the wait ends and the payment goes on with this account.
     */
    static void showLoginWait(Activity activity, final BoolCallback callback) {
        LoginWaitDialogView view = new LoginWaitDialogView(activity);
        view.usernameView.setText(AccountManager.getInstance().account.userName);
        // Not cancelable, so back presses and outside taps leave it open.
        AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(false).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        view.setDialog(dialog);
        view.setOnCloseListener(new BoolCallback() {
            @Override
            public void onResult(boolean change) {
                // Staying with this account marks it confirmed, so later waits in this process are
                // skipped; changing account clears the mark.
                AccountManager.getInstance().confirmed = !change;
                callback.onResult(change);
            }
        });
        view.mObjAnim.start();
        new LoginWaitAvatarLoader(view).run();
        // The delayed message, sent after LOGIN_WAIT_MILLIS, ends the wait when the user does
        // nothing.
        view.handler.sendEmptyMessageDelayed(0, LOGIN_WAIT_MILLIS);
    }
}
