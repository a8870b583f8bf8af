/*
 * Holds in one lazily created singleton at most one bulletin waiting for login, one game callback
 * and one login dismiss listener. showBulletin either parks the bulletin or opens
 * BulletinDetailDialog and keeps the callback. showAfterLogin opens the parked bulletin and keeps
 * the listener. The dialog's confirm or dismiss then reaches notifyCallback or dismissAfterLogin,
 * and each fires its stored hook once. clear drops all three, so a dialog still open afterwards
 * reports to nobody.
 */
package com.ys.sdk.utils;

import android.app.Activity;

import com.ys.sdk.YSMixSDK;
import com.ys.sdk.bean.YSMixBulletinDetail;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.ui.BulletinDetailDialog;

/**
 * Shows bulletins. A bulletin fetched without a callback (at init) waits and is shown after the
 * next login, which completes once the player has read it. A bulletin the game asks for is shown
 * at once and reported to the game when the player confirms it.
 */
public class BulletinManager {

    private static BulletinManager instance;

    private YSMixBulletinDetail pendingBulletin;
    private YSMixCallback2<YSMixBulletinDetail> callback;
    private DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }

    private BulletinManager() {
    }

    public static BulletinManager getInstance() {
        if (instance == null) {
            instance = new BulletinManager();
        }
        return instance;
    }

    public void clear() {
        pendingBulletin = null;
        callback = null;
        dismissListener = null;
    }

    /**
     * @param bulletin the current bulletin, null when there is none
     * @param callback the game's callback, or null to keep the bulletin for after the login
     */
    public void showBulletin(YSMixBulletinDetail bulletin, YSMixCallback2<YSMixBulletinDetail> callback) {
        if (callback == null) {
            // A null bulletin here also drops any bulletin parked earlier.
            pendingBulletin = bulletin;
        } else if (bulletin == null) {
            callback.onFailure("no bulletin");
        } else {
            // Replaces the callback of an earlier request that was never confirmed, so that
            // callback is never called.
            this.callback = callback;
            BulletinDetailDialog.start(YSMixSDK.getInstance().getContext(), bulletin);
        }
    }

    /**
     * Shows the kept bulletin and calls the listener when it is dismissed, or at once when no
     * bulletin is kept.
     */
    public void showAfterLogin(Activity activity, DismissListener listener) {
        // The listener runs on the caller's thread before this method returns.
        if (pendingBulletin == null) {
            listener.onDismiss();
            return;
        }
        dismissListener = listener;
        BulletinDetailDialog.start(activity, pendingBulletin);
        // Cleared after the dialog starts so that a later login does not show the same bulletin
        // again.
        pendingBulletin = null;
    }

    /**
     * The player confirmed the bulletin the game asked for.
     */
    public void notifyCallback(YSMixBulletinDetail bulletin) {
        if (callback != null) {
            YSMixCallback2<YSMixBulletinDetail> done = callback;
            // Cleared before the call so the callback fires once, and a new request made from
            // inside onSuccess is not wiped.
            callback = null;
            done.onSuccess(bulletin);
        }
    }

    /**
     * The bulletin shown after the login was dismissed.
     */
    public void dismissAfterLogin() {
        if (dismissListener != null) {
            DismissListener done = dismissListener;
            // Uses the same order as notifyCallback, so a listener set again from inside onDismiss
            // survives.
            dismissListener = null;
            done.onDismiss();
        }
    }
}
