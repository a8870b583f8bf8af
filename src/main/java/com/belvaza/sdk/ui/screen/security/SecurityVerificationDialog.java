/*
 * Runs an SMS code check after login: the user asks for a code, types it and confirms, and on
 * success the welcome flow opens with the stored login result and timeout. launch opens the host
 * activity with these values in its arguments, and initView reads them back. Asking for a code
 * first runs the GeetestVerifier check. Its result, or none if the check was skipped, goes to the
 * presenter, whose replies come back through onSmsSent, onSmsCodeError, onVerifySuccess or
 * showVerifyError. One server error code triggers a fallback send, after which the received code
 * is filled into the input.
 */
package com.belvaza.sdk.ui.screen.security;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.geetest.GeetestCallback;
import com.belvaza.sdk.geetest.GeetestVerifier;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.MOSMS;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.AntiAddictionTimer;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoginFlowManager;
import com.belvaza.sdk.tools.ResourceIds;
import com.belvaza.sdk.tools.SmsVerifyManager;
import com.belvaza.sdk.tools.BelvaZaRemoteApi;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.login.LoginActivity;
import com.belvaza.sdk.view.CountDownButton;
import com.belvaza.sdk.view.EditTextRelateButton;

public class SecurityVerificationDialog extends BaseDialogFragment<SecurityVerificationPresenter> implements View.OnClickListener, SecurityVerificationContract.SecurityVerificationView {
    private GeetestVerifier geetestVerifier;
    /**
     * Linked to codeInput in initData through addEditText.
     */
    private EditTextRelateButton confirmButton;
    /**
     * Countdown button that is reset and started on each successful send and reset on destroy.
     */
    private CountDownButton smsButton;
    private EditText codeInput;
    private TextView smsTipText;
    private ImageView backImage;

    /**
     * Uses a fixed width of 315 dp with wrapped height in every orientation; does nothing while no
     * dialog exists.
     */
    private void adjustDialogWidth() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setLayout(Functions.dip2px(getContext(), 315), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Read from "BUNDLE_PARCELABLE"; its data gives the region number and phone for every request
     * and tip, so this dialog cannot work without it.
     */
    private BelvaZaLoginResult loginResult;
    /**
     * Keeps AntiAddictionTimer.checkIntervalMs when there are no arguments or no "BUNDLE_LONG"
     * value; passed on to the welcome flow.
     */
    private long timeoutMillis = AntiAddictionTimer.checkIntervalMs;

    @Override
    protected int getLayoutId() {
        return getLayoutIdByName("belvaza_security_verification");
    }

    @Override
    protected void initView() {
        geetestVerifier = new GeetestVerifier(getHostActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            loginResult = bundle.getParcelable("BUNDLE_PARCELABLE");
            timeoutMillis = bundle.getLong("BUNDLE_LONG", AntiAddictionTimer.checkIntervalMs);
        }
        // Shows the not-yet-sent tip; this already reads loginResult, so arguments without the
        // parcelable fail here.
        refreshSmsTip(false);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == getIdByName("imgBack")) {
            // Back goes to the login screen rather than only closing the dialog.
            startActivity(new Intent(getHostActivity(), LoginActivity.class));
            dismissDialog();
        } else if (id == getIdByName("btnSMS")) {

            // Only a successful or skipped check goes on to request a code; failure, close and
            // error leave the screen unchanged.
            geetestVerifier.startVerify(new GeetestCallback() {
                @Override
                public void onVerifySuccess(GeetestVerifySuccessBean geetestResult) {
                    // Region and phone come from the login result, and the operation type is the
                    // literal "other".
                    presenter.requestSmsCode(loginResult.getData().getRegionNo(), loginResult.getData().getPhone(), "other", geetestResult);

                }

                @Override
                public void onVerifyFailed(String msg) {

                }

                @Override
                public void onVerifySkipped() {
                    // A skipped check sends the request without any check fields.
                    presenter.requestSmsCode(loginResult.getData().getRegionNo(), loginResult.getData().getPhone(), "other", null);
                }

                @Override
                public void onVerifyClosed(int status) {

                }

                @Override
                public void onVerifyError(String msg) {

                }
            });


        } else if (id == getIdByName("btnConfirm")) {
            // The typed text is sent unchanged to the presenter.
            presenter.verifyAuthCode(codeInput.getText().toString());

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the countdown button, as onSmsSent also does before each start.
        if (smsButton != null) smsButton.reset();
    }

    @Override
    public void onStart() {
        super.onStart();
        adjustDialogWidth();
    }

    @Override
    protected void initData() {
        backImage = rootView.findViewById(getIdByName("imgBack"));
        smsTipText = rootView.findViewById(getIdByName("tvSMSTips"));
        codeInput = rootView.findViewById(getIdByName("etCode"));
        smsButton = rootView.findViewById(getIdByName("btnSMS"));
        confirmButton = rootView.findViewById(getIdByName("btnConfirm"));
        confirmButton.addEditText(codeInput);
    }

    @Override
    protected void initListener() {
        backImage.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected SecurityVerificationPresenter createPresenter() {
        return new SecurityVerificationPresenter();
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(error);

    }

    @Override
    public void showVerifyError(String errorMsg) {
        ToastUtils.show(errorMsg);
    }

    /**
     * 获取手机验证码的提示
     *
     * @param showSent 是否已发送的提示文字
     */
    private void refreshSmsTip(boolean showSent) {
        // 手机验证码填写
        String tip;
        if (showSent) {
            // Both branches append "+", the region number, a space and the masked phone; only the
            // leading resource string differs. With region 86 the tip ends in "+86 " followed by
            // the masked number.
            tip = Functions.getResourceStr(ResourceIds.StringIds.belvazaSdkPhoneSmsTip) + "+" + loginResult.getData().getRegionNo() + " " + Functions.hidePhoneNum(loginResult.getData().getPhone());
        } else {
            tip = Functions.getResourceStr(ResourceIds.StringIds.belvazaSdkPhoneSmsTip2) + "+" + loginResult.getData().getRegionNo() + " " + Functions.hidePhoneNum(loginResult.getData().getPhone());
        }
        smsTipText.setText(tip);
    }

    @Override
    public void onVerifySuccess() {
        // Hands on the original login result and timeout so the welcome step continues the same
        // login.
        LoginFlowManager.openWelcome(getHostActivity(), loginResult, timeoutMillis);
        dismissDialog();
    }

    @Override
    public void onSmsSent() {
        refreshSmsTip(true);
        if (smsButton != null) {
            // reset is called before start, so each new send starts the countdown from a reset
            // button.
            smsButton.reset();
            smsButton.start();
        }
    }

    @Override
    public void onSmsCodeError(int errorCode, final String operType, final String phone, String msg) {
        // Only SmsVerifyManager.SMS_REQUEST_CODE takes the fallback: a send through the remote API
        // using the region from the login result and the phone and operType returned by the
        // presenter. Any other code is only toasted.
        if (errorCode == SmsVerifyManager.SMS_REQUEST_CODE) {
            showLoading();
            BelvaZaRemoteApi.sendSms(loginResult.getData().getRegionNo(), phone, operType, new BelvaZaCallBack<MOSMS>() {
                @Override
                public void onSuccess(MOSMS result) {
                    hideLoading();
                    // The MOSMS result from the fallback send goes on to SmsVerifyManager with the
                    // same operType and phone.
                    submitMosmsRequest(result, operType, phone);
                }

                @Override
                public void onFailure(int ret, String msg) {
                    hideLoading();
                    ToastUtils.show(msg);
                }
            });
        } else {
            ToastUtils.show(msg);
        }

    }

    @Override
    protected void onOrientationChanged(int orientation) {
        adjustDialogWidth();
    }


    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);

    }

    private void submitMosmsRequest(MOSMS result, final String operType, final String phone) {
        // On success the received auth code is written into codeInput for the user to confirm; a
        // failure is ignored.
        SmsVerifyManager.getInstance().startSmsVerify(getHostActivity(),
                loginResult.getData().getRegionNo(), operType, phone, result, new BelvaZaCallBack<MOSMS>() {
                    @Override
                    public void onSuccess(MOSMS result) {
                        codeInput.setText(result.getAuthCode());
                    }

                    @Override
                    public void onFailure(int ret, String msg) {
                    }
                });
    }

    /**
     * 通过 BelvaZaOtherActivity 打开安全验证界面
     */
    public static void launch(Activity activity, BelvaZaLoginResult loginResult, long timeoutMs) {
        Bundle bundle = new Bundle();
        // 14 is the type value the host activity gets under "BUNDLE_TYPE"; the parcelable and the
        // long use the keys that initView reads.
        bundle.putInt("BUNDLE_TYPE", 14);
        bundle.putParcelable("BUNDLE_PARCELABLE", loginResult);
        bundle.putLong("BUNDLE_LONG", timeoutMs);
        Intent intent = new Intent(activity, BelvaZaOtherActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String msg) {

    }

}
