/*
 * Shows a dialog that asks for an activation code and ends a login flow with either success or
 * failure through a static YSMixLoginCallback. setLoginCallback must run before the dialog is
 * shown, because both exit paths report through that shared callback. onCreateView resets the
 * static state, hides the title, installs the keyboard-dismiss touch handler, inflates the layout
 * and reads the login info from the arguments. The back button reports failure; the confirm button
 * sends the code through YSMixRequestUtils.bindActivation and, on success, reports the stored
 * login info. Either path dismisses the dialog and finishes the host activity, and onDestroy
 * records whether neither path completed.
 */
package com.ys.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixLoginCallback;
import com.ys.sdk.utils.YSMixFunctions;
import com.ys.sdk.utils.YSMixRequestUtils;
import com.ys.sdk.utils.ToastUtils;

/**
 * 激活码输入弹窗
 */
public class ActivationDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Static flag for other code to read: reset to false whenever the view is built, then set in
     * onDestroy to true only if no exit path set finished.
     */
    public static boolean loginNeeded = false;
    /**
     * Filled from the fragment arguments in initViews and passed to loginSuccess after activation;
     * it stays null when no arguments were supplied, because onCreateView clears it first.
     */
    public static YSMixLoginInfo loginInfo = null;
    /**
     * Static and shared across dialog instances; only the back path checks it for null before use.
     */
    private static YSMixLoginCallback loginCallback;
    /**
     * Set to true by the back button and by a successful activation; onDestroy reads it to decide
     * loginNeeded.
     */
    private boolean finished = false;
    private ImageView backButton;
    private EditText activationCodeInput;
    private Button confirmButton;
    private Resources resources;

    public static void setLoginCallback(YSMixLoginCallback callback) {
        loginCallback = callback;
    }

    private void setKeyboardHideOnTouch() {
        // Any touch-down on the dialog's decor view hides the soft keyboard if a focused view with
        // a window token exists, so tapping outside the input closes the keyboard.
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager im = (InputMethodManager) hostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getDialog().getCurrentFocus() != null && getDialog().getCurrentFocus().getWindowToken() != null) {
                        im.hideSoftInputFromWindow(getDialog().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Returning false leaves the event unconsumed, so normal touch handling still runs
                // after the keyboard is hidden.
                return false;
            }
        });
    }

    View rootView;

    private void initViews() {
        // View ids are looked up by resource name at runtime; the same lookups are repeated in
        // onClick to match the clicked view.
        backButton = rootView.findViewById(YSMixFunctions.getResourceId(resources, "id", "imgActivationBack"));
        activationCodeInput = rootView.findViewById(YSMixFunctions.getResourceId(resources, "id", "etActivationCode"));
        confirmButton = rootView.findViewById(YSMixFunctions.getResourceId(resources, "id", "btnConfirm"));
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        Bundle bundle = getArguments();
        if (bundle != null)
            loginInfo = bundle.getParcelable(YSMixActivity.KEY_BEAN_NAME);
    }

    /**
     * Sets a fixed dialog size in dp: 315x185 in landscape and 300x195 in portrait; any other
     * orientation value leaves the window size unchanged.
     */
    protected void adjustWindowSize(int orientation) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            hostActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dialog.getWindow().setLayout(YSMixFunctions.dp2px(hostActivity(), 315), YSMixFunctions.dp2px(hostActivity(), 185));
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                dialog.getWindow().setLayout(YSMixFunctions.dp2px(hostActivity(), 300), YSMixFunctions.dp2px(hostActivity(), 195));
            }
        }
    }

    /**
     * 全屏展示
     */
    public void applySystemUiFlags() {
        View decorView;
        // API 12 to 18 gets plain fullscreen with the navigation bar hidden; API 19 and up adds
        // immersive sticky mode so the bars stay hidden after a swipe.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            decorView = getDialog().getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView = getDialog().getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == YSMixFunctions.getResourceId(resources, "id", "imgActivationBack")) {
            // Marked finished before dismissing so onDestroy does not set loginNeeded.
            finished = true;
            if (loginCallback != null)
                loginCallback.loginFailed("no invitation code");
            dismissAllowingStateLoss();
            hostActivity().finish();
        } else if (id == YSMixFunctions.getResourceId(resources, "id", "btnConfirm")) {
            String activationCode = activationCodeInput.getText().toString();
            // An empty code shows a toast and sends no request.
            if (TextUtils.isEmpty(activationCode)) {
                ToastUtils.show("请先输入激活码");
                return;
            }
            // On failure only a toast is shown and the dialog stays open for another try; on
            // success the flow completes with the login info saved earlier.
            YSMixRequestUtils.bindActivation(hostActivity(), activationCode, new YSMixCallback2<String>() {
                @Override
                public void onSuccess(String result) {
                    finished = true;
                    YSMixRequestUtils.loginSuccess(loginCallback, loginInfo);
                    dismissAllowingStateLoss();
                    hostActivity().finish();
                }

                @Override
                public void onFailure(String msg) {
                    Toast.makeText(hostActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the fragment's current resources rather than from newConfig.
        adjustWindowSize(getResources().getConfiguration().orientation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Static fields outlive the previous dialog, so they are cleared here before each new view
        // is built.
        loginInfo = null;
        loginNeeded = false;
        finished = false;
        resources = getResources();
        // The title feature must be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setKeyboardHideOnTouch();
        rootView = inflater.inflate(YSMixFunctions.getResourceId(resources, "layout", "ysmix_activation_layout"), null);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // loginNeeded ends up true when the dialog is destroyed without finishing through either
        // button, for example after a plain dismissal.
        loginNeeded = !finished;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the size applies once the window is shown.
        adjustWindowSize(getResources().getConfiguration().orientation);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplied on each start, once the dialog window exists.
        applySystemUiFlags();
    }

    /**
     * The activity that hosts this dialog.
     */
    private FragmentActivity hostActivity() {
        // requireActivity throws IllegalStateException when the fragment is not attached, so
        // callers such as the request callbacks need the fragment still attached.
        return requireActivity();
    }
}
