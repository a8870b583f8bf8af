/*
 * Shows a non-cancelable, centered loading dialog over an activity with a tip text and a blinking
 * image. The dialog is built lazily on the first showLoading from resources looked up by name,
 * then reused; dismissLoading hides it only while the activity is not finishing.
 */
package com.ys.sdk.utils;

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

    private ImageView imageView;

    private Animation animation;

    private TextView tipView;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    private void initDialog(Activity activity) {
        // Style, layout and view ids are resolved by name at runtime through
        // YSMixFunctions.getResourceId.
        dialog = new Dialog(activity, YSMixFunctions.getResourceId(activity.getResources(), "style", "ysmix_dialog_style"));
        View layout = LayoutInflater.from(activity).inflate(YSMixFunctions.getResourceId(activity.getResources(), "layout", "ysmix_loading_layout"), null);
        tipView = layout.findViewById(YSMixFunctions.getResourceId(activity.getResources(), "id", "tvDialogTip"));
        imageView = layout.findViewById(YSMixFunctions.getResourceId(activity.getResources(), "id", "img"));
        dialog.setContentView(layout);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.setCancelable(false);
        // Fades from opaque to transparent over 1200 ms and restarts forever, giving a blink.
        animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(1200);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(animation);
    }

    public void dismissLoading() {
        if (activity != null && !activity.isFinishing() && dialog != null) {
            if (dialog.isShowing()) {
                imageView.clearAnimation();
                dialog.dismiss();
            }
        }
    }

    public void showLoading(String msg) {
        if (dialog == null) {
            initDialog(activity);
        }
        // Hides any showing dialog first so a repeated call restarts with the new text.
        dismissLoading();
        if (TextUtils.isEmpty(msg)) {
            tipView.setText("加载中..");
        } else {
            tipView.setText(msg);
        }

        // Restarted because dismissLoading cleared the animation.
        imageView.startAnimation(animation);

        dialog.show();
    }
}
