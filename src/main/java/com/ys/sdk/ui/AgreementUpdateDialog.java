/*
 * Shows a dialog with a title and an HTML body taken from its fragment arguments. onCreateView
 * inflates the layout by resource name, binds the views and only then fills them from the
 * arguments. onStart and onConfigurationChanged size the window for the current orientation
 * through adjustLayout, and onStart also hides the system bars. Confirm stores the argument id
 * through YSMixDataUtils, closes the dialog and its host activity, then calls InitHelper.initSdk.
 * Exit closes both and calls the plugin callback's exitGame. onDestroy empties and releases the
 * WebView.
 */
package com.ys.sdk.ui;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ys.sdk.YSMixSDK;
import com.ys.sdk.utils.InitHelper;
import com.ys.sdk.utils.YSMixDataUtils;
import com.ys.sdk.utils.YSMixFunctions;

public class AgreementUpdateDialog extends DialogFragment {

    /**
     * Argument keys the caller fills: a long under ARG_ID, and strings under ARG_TITLE and
     * ARG_CONTENT, where the content is HTML.
     */
    public static final String ARG_ID = "KEY_ID";
    public static final String ARG_TITLE = "KEY_TITLE";
    public static final String ARG_CONTENT = "KEY_CONTENT";

    private Resources resources;
    private WebView contentWebView;
    private TextView titleView;
    private Button confirmButton, exitButton;
    /**
     * Read from the arguments in loadArguments, and written out only when the confirm button is
     * pressed.
     */
    private long privacyUpdateId;

    /**
     * Views are found by resource name through YSMixFunctions.getResourceId, so resources must
     * already be assigned; onCreateView does that before calling here.
     */
    private void bindViews(View view) {
        contentWebView = view.findViewById(YSMixFunctions.getResourceId(resources, "id", "webView"));
        titleView = view.findViewById(YSMixFunctions.getResourceId(resources, "id", "tvTitle"));
        exitButton = view.findViewById(YSMixFunctions.getResourceId(resources, "id", "btnExit"));
        confirmButton = view.findViewById(YSMixFunctions.getResourceId(resources, "id", "btnConfirm"));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is stored first, then the dialog and the host activity are closed, and
                // SDK initialisation starts last. dismissAllowingStateLoss does not throw if the
                // activity has already saved its state.
                YSMixDataUtils.setPrivacyUpdateId(privacyUpdateId);
                AgreementUpdateDialog.this.dismissAllowingStateLoss();
                hostActivity().finish();
                InitHelper.initSdk();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgreementUpdateDialog.this.dismissAllowingStateLoss();
                hostActivity().finish();
                // Unlike confirm, exit stores no id, so the stored value keeps whatever it held
                // before.
                YSMixSDK.getInstance().getPluginCallBack().exitGame();
            }
        });
    }

    private void loadArguments() {
        Bundle arguments = getArguments();
        // Bundle.getLong returns 0 when ARG_ID is absent.
        privacyUpdateId = arguments.getLong(ARG_ID);
        titleView.setText(arguments.getString(ARG_TITLE));
        // The HTML string is loaded with a null base URL and history URL, so it is decoded as
        // UTF-8 text rather than fetched from a network address.
        contentWebView.loadDataWithBaseURL(null, arguments.getString(ARG_CONTENT), "text/html", "UTF-8", null);
    }

    public void hideSystemUi() {
        // API 12 to 18 get fullscreen plus hidden navigation. The system clears these flags on
        // user interaction. API 19 and later add IMMERSIVE_STICKY, so the bars come back only
        // briefly. API 11 and below are left unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    protected void adjustLayout(int screenOrientation) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            hostActivity()
                    .getWindowManager()
                    .getDefaultDisplay()
                    .getMetrics(dm);

            LinearLayout.LayoutParams titleParams = null;
            LinearLayout.LayoutParams webLayoutParams = null;
            // Landscape gives a 515x337 dp window, a 485x207 dp WebView and a 20 dp title margin.
            // Portrait gives 300x348, 270x177 and 30. Any other orientation value leaves the sizes
            // as they are. The casts require both views to sit inside a LinearLayout.
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                dialog.getWindow().setLayout(YSMixFunctions.dp2px(getContext(), 515), YSMixFunctions.dp2px(getContext(), 337));
                titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                titleParams.topMargin = YSMixFunctions.dp2px(getContext(), 20);
                titleView.setLayoutParams(titleParams);
                webLayoutParams = (LinearLayout.LayoutParams) contentWebView.getLayoutParams();
                webLayoutParams.width = YSMixFunctions.dp2px(getContext(), 485);
                webLayoutParams.height = YSMixFunctions.dp2px(getContext(), 207);
                contentWebView.setLayoutParams(webLayoutParams);
            } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                dialog.getWindow().setLayout(YSMixFunctions.dp2px(getContext(), 300), YSMixFunctions.dp2px(getContext(), 348));
                titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                titleParams.topMargin = YSMixFunctions.dp2px(getContext(), 30);
                titleView.setLayoutParams(titleParams);
                webLayoutParams = (LinearLayout.LayoutParams) contentWebView.getLayoutParams();
                webLayoutParams.width = YSMixFunctions.dp2px(getContext(), 270);
                webLayoutParams.height = YSMixFunctions.dp2px(getContext(), 177);
                contentWebView.setLayoutParams(webLayoutParams);
            }
        }
    }

    /**
     * 用于适配屏幕旋转之后，dialog的样式调整
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the fixed dp sizes for the new orientation, because the window size from
        // onStart is not recalculated by itself.
        adjustLayout(newConfig.orientation);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requesting no title must happen before the dialog gets its content. DialogFragment sets
        // that content after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        resources = getResources();
        // Inflated with a null root, so the layout's root size attributes are dropped;
        // adjustLayout sets the window size instead.
        View view = inflater.inflate(YSMixFunctions.getResourceId(resources, "layout", "ysmix_agreement_update"), null);
        bindViews(view);
        // Must follow bindViews, because it writes into the bound title and WebView.
        loadArguments();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentWebView != null) {
            // The WebView is blanked and its history cleared, then detached from its parent before
            // destroy(). The field is set to null so a repeated call skips this block.
            contentWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            contentWebView.clearHistory();
            ((ViewGroup) contentWebView.getParent()).removeView(contentWebView);
            contentWebView.destroy();
            contentWebView = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        adjustLayout(getResources().getConfiguration().orientation);

        // The window is made non-focusable while the bar flags are applied, then focusable again
        // so the dialog still receives touch and key input.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        hideSystemUi();
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * The activity that hosts this dialog.
     */
    private FragmentActivity hostActivity() {
        return requireActivity();
    }
}
