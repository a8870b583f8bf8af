/*
 * Shows a full-width banner at the top of the window greeting the newly logged-in user, then
 * completes the login after a short pause. One of the two start methods puts the login result, and
 * optionally an anti-addiction timer interval, into the intent extras. initView reads those
 * extras, fills in the nickname and posts one delayed message. When that message arrives, the
 * handler calls finishLogin, which publishes the result, sets the shared login state, starts the
 * timer and closes the screen. Tapping the switch area cancels the message and starts a new
 * one-key auth request instead.
 */
package com.belvaza.sdk.ui.screen.welcome;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.base.BaseMvpActivity;
import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.sy.OneKeyLoginHelper;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.AntiAddictionTimer;
import com.belvaza.sdk.tools.AppLifecycle;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoginFlowManager;

/**
 * 登录成功后显示欢迎界面
 */
public class WelcomeActivity extends BaseMvpActivity implements View.OnClickListener {
    private LinearLayout layChangeView;
    private LinearLayout contentLayout;
    private TextView nickNameText;
    private BelvaZaLoginResult loginResult;//登录结果
    /**
     * Tags the single delayed dismiss message, so posting and cancelling use the same code.
     */
    private int dismissMessageWhat = 1;
    /**
     * 停留时间，3秒
     */
    private int delayMillis = 3 * 1000;
    /**
     * Any message that arrives ends the screen; removing queued messages of the same code first
     * keeps finishLogin from running a second time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handler.removeMessages(dismissMessageWhat);
            finishLogin();
        }
    };
    /**
     * Starts at AntiAddictionTimer.checkIntervalMs and is replaced only by the "BUNDLE_LONG"
     * extra, which only the three-argument start puts in.
     */
    private long timerIntervalMs = AntiAddictionTimer.checkIntervalMs;

    /**
     * Order of steps: the caller's callback receives the result, the user becomes current, the
     * one-key helper drops its activity, the global logged-in flag is set and real-name state is
     * reset, then the anti-addiction timer starts with timerIntervalMs before the screen closes.
     */
    private void finishLogin() {
        BelvazaApi.getInstance().getLoginCallBack().loginSuccessed(loginResult);
        AccountManager.getInstance().setCurrentUser(loginResult.getData());
        OneKeyLoginHelper.activity = null;
        LoginFlowManager.loggedIn = true;
        AntiAddictionTimer.getInstance().realNameVerified = false;

        AppLifecycle.onStop();
        AntiAddictionTimer.getInstance().startTimer(timerIntervalMs);
        ActivityStack.finishActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return Functions.getResLayoutId(this, "belvaza_welcome_layout");
    }

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            loginResult = bundle.getParcelable("BUNDLE_LOGIN_RESULT");
            // If the two-argument start was used, the extra is absent and the default interval is
            // kept.
            timerIntervalMs = bundle.getLong("BUNDLE_LONG", AntiAddictionTimer.checkIntervalMs);
            String nameFormat = Functions.getResString(this, "loginSuccessTxt");
            // Depends on nickNameText having been found in initData; the nickname is the format
            // string's only argument.
            nickNameText.setText(String.format(nameFormat, loginResult.getData().getNickName()));
        }
        // Posted whether or not there were extras, so the screen starts its 3-second countdown in
        // every case.
        handler.sendEmptyMessageDelayed(dismissMessageWhat, delayMillis);
    }

    @Override
    protected void initData() {
        layChangeView = findViewById(Functions.getIdId(this, "layChange"));
        contentLayout = findViewById(Functions.getIdId(this, "layContent"));
        nickNameText = findViewById(Functions.getIdId(this, "tvNickName"));

        // A full width with top gravity turns the window into a strip across the top of the
        // screen.
        getWindow().getAttributes().width = FrameLayout.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().gravity = Gravity.TOP;
        int orientation = getResources().getConfiguration().orientation;
        // Applies margins for the orientation at startup; onConfigurationChanged repeats this
        // after each rotation.
        adjustLayoutMargins(orientation);
    }

    @Override
    protected void initListener() {
        layChangeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Functions.getIdId(this, "layChange")) {
            //移除欢迎界面
            if (handler != null) {
                handler.removeMessages(dismissMessageWhat);
            }
            // This path skips finishLogin, so no success callback is sent and no current user is
            // set; a fresh one-key auth request starts instead.
            OneKeyLoginHelper.requestAuth(null);
            ActivityStack.finishActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeMessages(dismissMessageWhat);
            // Nulling the handler makes the null check in onClick skip the cancel once the
            // activity is destroyed.
            handler = null;
        }
    }

    public static void start(Activity activity, BelvaZaLoginResult loginResult) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_LOGIN_RESULT", loginResult);
        Intent intent = new Intent(activity, WelcomeActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, BelvaZaLoginResult loginResult, long timerIntervalMs) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_LOGIN_RESULT", loginResult);
        bundle.putLong("BUNDLE_LONG", timerIntervalMs);
        Intent intent = new Intent(activity, WelcomeActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setFullScreen();
    }

    /**
     * Left empty so the back key cannot close the banner; only the timer or the switch tap ends
     * it.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onOrientationChanged(int orientation) {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustLayoutMargins(newConfig.orientation);
    }

    /**
     * Uses 70 dp side margins in landscape and 14 dp otherwise; the cast requires contentLayout to
     * sit inside a LinearLayout.
     */
    private void adjustLayoutMargins(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            layoutParams.leftMargin = Functions.dip2px(this, 70);
            layoutParams.rightMargin = Functions.dip2px(this, 70);
            contentLayout.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            layoutParams.leftMargin = Functions.dip2px(this, 14);
            layoutParams.rightMargin = Functions.dip2px(this, 14);
            contentLayout.setLayoutParams(layoutParams);
        }
    }

}
