/*
 * A permission-tips dialog tied to one Activity. The first show call inflates
 * belvaza_permission_tips_layout, and later calls reuse that dialog, changing only the text and
 * the listener. Reject and Allow each notify the current listener, if any, and then dismiss the
 * dialog. The dialog is centred and sized to 80% of the screen's shorter side.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class PermissionTipsDialog {
    private Activity activity;
    private PermissionTipsListener listener;
    /**
     * Created on the first show and null until then, so calling dismiss before any show does
     * nothing.
     */
    private Dialog dialog;
    private TextView tipsView;


    public PermissionTipsDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call replaces the listener. A null or empty tip falls back to belvazaDialogTip. An open
     * dialog is dismissed before the text changes, then shown again.
     */
    public void show(String tip,PermissionTipsListener listener) {
        this.listener = listener;
        if(dialog== null) {
            initDialog(activity);
        }
        dismiss();
        if(TextUtils.isEmpty(tip)) {
            tipsView.setText(Functions.getResourceStr(ResourceIds.StringIds.belvazaDialogTip));
        }else {
            tipsView.setText(tip);
        }
        dialog.show();

    }

    public  void dismiss() {
        // Also dismissed while the activity is finishing, so its window does not outlive it.
        if(activity==null){
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface PermissionTipsListener {
        void onReject();

        void onAllow();
    }

    /**
     * Layout and view ids are looked up by resource name through Functions at run time. This runs
     * once per instance, so the size is fixed from the metrics at creation.
     */
    private void initDialog(Activity activity) {
        dialog = new Dialog(activity, ResourceIds.StyleIds.belvazaSdkActivityDialog);
        View v = LayoutInflater.from(activity).inflate(Functions.getResLayoutId(activity,"belvaza_permission_tips_layout"), null);
        tipsView = v.findViewById(Functions.getIdId(activity,"tvTips"));
        Button btnReject = v.findViewById(Functions.getIdId(activity,"btnReject"));
        Button btnAllow = v.findViewById(Functions.getIdId(activity,"btnAllow"));
        dialog.setContentView(v);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        dialog.setCancelable(true);



        // Example: on a 1080×2340 portrait screen the shorter side is 1080, so the width becomes
        // (int)(1080 * 0.8) = 864 pixels. A landscape screen gives the same result because the
        // height is used there.
        int shorter;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.widthPixels > metrics.heightPixels) {
            shorter = metrics.heightPixels;
        }else {
            shorter = metrics.widthPixels;
        }
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

        layoutParams.width = (int) (shorter *0.8);
        dialog.getWindow().setAttributes(layoutParams);

        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so the one passed to the most recent show
                // call is the one notified.
                if (listener != null) {
                    listener.onReject();
                }
                dismiss();
            }
        });

        btnAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAllow();
                }
                dismiss();
            }
        });
    }
}
