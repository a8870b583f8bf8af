/*
 * A RelativeLayout base for content views shown inside an AlertDialog. Subclasses build their
 * layout, then setDialog attaches the hosting dialog and installs a Back-key handler that reports
 * false to the close listener. dismissDialog clears that listener before dismissing, so no
 * callback fires after the view closes itself.
 */
package com.xiaomi.adc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public abstract class BaseDialog extends RelativeLayout {
    /**
     * Defaults to true; when a subclass sets it to false, the key handler ignores Back and lets
     * the dialog handle it itself.
     */
    protected boolean cancelable = true;
    protected AlertDialog dialog;
    protected BoolCallback closeListener;

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCloseListener(BoolCallback listener) {
        this.closeListener = listener;
    }

    /**
     * Passing null only clears the stored dialog and installs no key listener.
     */
    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
        if (dialog == null) {
            return;
        }
        this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public final boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Back key released once closes the dialog when cancelable
                if (!BaseDialog.this.cancelable || keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP || event.getRepeatCount() != 0) {
                    // Returning false leaves every other key, repeat or press-down to the dialog's
                    // own handling.
                    return false;
                }
                if (BaseDialog.this.closeListener != null) {
                    BaseDialog.this.closeListener.onResult(false);
                }
                // The key is consumed even with no listener set, so the dialog's default cancel
                // does not run and closing is left to the listener.
                return true;
            }
        });
    }

    public void dismissDialog() {
        try {
            Context context = getContext();
            boolean dismissAvailable = true;
            if (context == null) {
                dismissAvailable = false;
            } else if (context instanceof Activity) {
                // isDestroyed exists only from API 17, hence the version check; the dialog is not
                // dismissed once its activity is finishing or gone.
                if (((Activity) context).isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed())) {
                    dismissAvailable = false;
                }
            }
            if (dismissAvailable && this.dialog != null && this.dialog.isShowing()) {
                // The listener is dropped first, so closing through this method never reports a
                // result.
                this.closeListener = null;
                this.dialog.dismiss();
                this.dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
