/*
 * Shows a wait dialog with a spinning loader and a button to change account; the Back key cannot
 * close it. It closes in two ways: the change button reports true, and any message dispatched on
 * the main-thread handler reports false. Both paths remove pending handler work, drop the handler
 * and the listener, and call dismissDialog. The override of dismissDialog also stops the spinner.
 * On notched devices in portrait, the layout moves below the cutout on Oreo, or sets the default
 * cutout mode on Android P and later.
 */
package com.xiaomi.adc;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoginWaitDialogView extends BaseDialog {
    private Context context;
    /**
     * Every message or runnable delivered here closes the dialog, whatever its content; the result
     * reported is false.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {

        public final void dispatchMessage(Message msg) {
            // The message's own handling runs first, then the close path.
            super.dispatchMessage(msg);
            if (LoginWaitDialogView.this.closeListener != null) {
                LoginWaitDialogView.this.closeListener.onResult(false);
            }
            // Removing pending work and dropping the handler lets the close happen only once, even
            // if more messages were queued.
            if (LoginWaitDialogView.this.handler != null) {
                LoginWaitDialogView.this.handler.removeCallbacksAndMessages(null);
                LoginWaitDialogView.this.handler = null;
            }
            LoginWaitDialogView.this.closeListener = null;
            LoginWaitDialogView.this.dismissDialog();
        }
    };
    ImageView iconView;
    private ImageView loadingView;
    ObjectAnimator mObjAnim;
    private int offset;
    private RelativeLayout rootLayout;
    TextView textView;
    TextView usernameView;

    public LoginWaitDialogView(Context context) {
        super(context);
        this.context = context;
        // With this false, the Back handler in BaseDialog ignores Back.
        this.cancelable = false;
        View view = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "mi_adc_auto_login"), this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        view.setLayoutParams(params);
        this.usernameView = (TextView) view.findViewById(ResourceUtils.getIdId(getContext(), "login_wait_username"));
        this.loadingView = (ImageView) view.findViewById(ResourceUtils.getIdId(getContext(), "login_wait_loading"));
        this.iconView = (ImageView) view.findViewById(ResourceUtils.getIdId(getContext(), "login_wait_icon"));
        this.textView = (TextView) view.findViewById(ResourceUtils.getIdId(getContext(), "login_wait_text"));
        this.rootLayout = (RelativeLayout) view.findViewById(ResourceUtils.getIdId(getContext(), "login_wait_root"));
        // Turns the icon nearly two full turns every 1.6 seconds at constant speed and repeats
        // with no end.
        this.mObjAnim = ObjectAnimator.ofFloat(this.loadingView, "rotation", 0.0f, 719.0f);
        this.mObjAnim.setDuration(1600L);
        this.mObjAnim.setRepeatCount(ObjectAnimator.INFINITE);
        this.mObjAnim.setInterpolator(new LinearInterpolator());
        // Reports true before clearing state; the same cleanup as the handler path runs afterward.
        view.findViewById(ResourceUtils.getIdId(getContext(), "login_wait_change_btn")).setOnClickListener(new View.OnClickListener() {

            public final void onClick(View v) {
                if (LoginWaitDialogView.this.closeListener != null) {
                    LoginWaitDialogView.this.closeListener.onResult(true);
                }
                if (LoginWaitDialogView.this.handler != null) {
                    LoginWaitDialogView.this.handler.removeCallbacksAndMessages(null);
                    LoginWaitDialogView.this.handler = null;
                }
                LoginWaitDialogView.this.closeListener = null;
                LoginWaitDialogView.this.dismissDialog();
            }
        });
        // The offset dimension is looked up by name in the host app's package.
        this.offset = getResources().getDimensionPixelOffset(getContext().getResources().getIdentifier("view_dimen_50", "dimen", getContext().getPackageName()));
        // Only portrait screens with a notch need any adjustment; every other case ends here.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT || !SystemUtils.hasNotch()) {
            return;
        }
        // The cast assumes the root sits inside a LinearLayout.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) this.rootLayout.getLayoutParams();
        if (SystemUtils.isOreoDevice()) {
            // Moves the content down by the offset plus the status bar height so it clears the
            // cutout.
            params2.topMargin = this.offset + SystemUtils.getStatusBarHeight();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The cast requires that the view was built with an Activity context.
            WindowManager.LayoutParams layoutParams = ((Activity) this.context).getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            ((Activity) this.context).getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public final void dismissDialog() {
        super.dismissDialog();
        // The animator is cancelled and released only while it runs.
        if (this.mObjAnim.isRunning()) {
            this.mObjAnim.cancel();
            this.mObjAnim = null;
        }
    }
}
