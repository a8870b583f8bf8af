/*
 * Shows a modal loading dialog over one activity: a tip text and an image that fades in a loop.
 * The dialog and its views are built lazily on the first showLoading() and then reused for every
 * later show. Both showing and dismissing are guarded, so calls on a missing or finishing activity
 * do nothing.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingDialog {
    private Activity activity;
    private Dialog dialog;
    private TextView tipView;
    private ImageView animationImage;
    private Animation fadeAnimation;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    public void showLoading(String tip) {
        if (this.activity == null) {
            return;
        }

        // Built once; the later calls reuse the same Dialog, tip view and animation.
        if (dialog == null) {
            this.createDialog(this.activity);
        }

        // Dismissing first makes a repeated show restart the animation cleanly rather than stack
        // on a dialog that is already visible.
        dismissLoading();

        // A null or empty tip falls back to the belvazaDialogTip resource string.
        if (TextUtils.isEmpty(tip)) {
            this.tipView.setText(Functions.getResourceStr(ResourceIds.StringIds.belvazaDialogTip));
        } else {
            this.tipView.setText(tip);
        }

        this.animationImage.startAnimation(this.fadeAnimation);
        this.dialog.show();
    }

    public void dismissLoading() {
        // Dismissing a dialog whose activity is finishing can fail on Android, so this does
        // nothing unless the activity is alive and the dialog is showing.
        if (this.activity != null && !this.activity.isFinishing() && this.dialog != null  && this.dialog.isShowing()) {
            animationImage.clearAnimation();
            this.dialog.dismiss();
        }
    }

    private void createDialog(Activity activity) {
        // The style, layout and view ids are looked up by resource name at run time, so renaming
        // those resources breaks this lookup without a compile error.
        int style = Functions.getResStyleId(activity, "ys4funsdk_activity_dialog");
        this.dialog = new Dialog(activity, style);
        View loadingDialogView = LayoutInflater.from(activity).inflate(Functions.getResLayoutId(activity, "belvaza_loading_layout"), null);
        this.tipView = loadingDialogView.findViewById(Functions.getIdId(activity, "tvDialogTip"));
        this.animationImage = loadingDialogView.findViewById(Functions.getIdId(activity, "img"));
        this.dialog.setContentView(loadingDialogView);
        this.dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Cancelable, so back or an outside tap can close the dialog without dismissLoading()
        // being called; the animation then keeps its state until the next show.
        this.dialog.setCancelable(true);

        // Fades from opaque to transparent over 1200 ms. With RESTART and INFINITE repeats it
        // jumps back to opaque each cycle instead of fading back in.
        this.fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        this.fadeAnimation.setDuration(1200);
        this.fadeAnimation.setRepeatMode(Animation.RESTART);
        this.fadeAnimation.setRepeatCount(Animation.INFINITE);
    }
}
