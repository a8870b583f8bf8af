/*
 * Dialog for submitting a user's real name and ID card number, opened inside BelvaZaOtherActivity
 * by startFromLogin or startWithInfo. When a name is passed in, the fields are pre-filled and
 * locked; otherwise both edit texts are registered on the confirm button. Confirm first runs the
 * captcha verifier and only then asks RealNameAuthPresenter to submit, with the captcha result or,
 * when verification is skipped, with none. On success a login-flow dialog hands the adult flag,
 * login result and limit config to the anti-addiction check, while other callers see a toast.
 * Backing out of a login-flow dialog logs out and fails the login.
 */
package com.belvaza.sdk.ui.screen.realname.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.geetest.GeetestCallback;
import com.belvaza.sdk.geetest.GeetestVerifier;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.BelvaZaIndulgeLimitCfgInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.model.BelvaZaRealNameInfo;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LoginFlowManager;
import com.belvaza.sdk.tools.ResourceIds.LayoutIds;
import com.belvaza.sdk.tools.ResourceIds.StringIds;
import com.belvaza.sdk.tools.ResourceIds.WidgetIds;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.realname.auth.RealNameAuthContract.RealNameAuthContractView;
import com.belvaza.sdk.view.EditTextRelateButton;

public class RealNameAuthFragment extends BaseDialogFragment<RealNameAuthPresenter> implements View.OnClickListener, RealNameAuthContractView {

    private ImageView backImage;
    private EditText nameEdit;
    private EditText cardEdit;
    private TextView tipsText;
    private TextView tips2Text;
    /**
     * In the editable case, initView registers both edit texts on this button.
     */
    private EditTextRelateButton confirmButton;
    private LoadingDialog loadingDialog;

    private String name;
    private String cardNumber;
    /**
     * True only when opened through startFromLogin. It decides whether back logs out and whether
     * success continues the login flow.
     */
    private boolean fromLogin;
    /**
     * Static, so one value is shared by every instance. When non-empty and arguments exist,
     * initView shows it in place of the default tip; nothing here clears it.
     */
    public static String tipsOverride;
    private GeetestVerifier geetestValidator;

    /**
     * Passed in by startFromLogin and handed on to checkAntiAddiction; null when the launcher had
     * none to put in the bundle.
     */
    private BelvaZaLoginResult loginResult;
    private BelvaZaIndulgeLimitCfgInfo indulgeLimitInfo;

    @Override
    public void showLoading() {
        loadingDialog.showLoading("");
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismissLoading();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.belvazaRealnameLayout;
    }

    @Override
    protected void initView() {
        // Both objects are tied to the host activity; the verifier is released in onDestroy.
        geetestValidator = new GeetestVerifier(getHostActivity());
        loadingDialog = new LoadingDialog(getHostActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            name = bundle.getString("BUNDLE_NAME");
            cardNumber = bundle.getString("BUNDLE_CARD");
            fromLogin = bundle.getBoolean("BUNDLE_BOOLEAN", false);
            indulgeLimitInfo = bundle.getParcelable("BUNDLE_PARCELABLE");
            loginResult = bundle.getParcelable("BUNDLE_LOGIN_RESULT");
            // The override is only applied when the fragment has arguments, which both launchers
            // always supply.
            if (!TextUtils.isEmpty(tipsOverride)) {
                tipsText.setText(tipsOverride);
            }
        }
        // A non-empty name means startWithInfo stored both values, since it only stores them as a
        // pair. For example, ("Li", "") stores neither, so the fields stay editable.
        if (!TextUtils.isEmpty(name)) {
            nameEdit.setText(name);
            cardEdit.setText(cardNumber);
            nameEdit.setEnabled(false);
            cardEdit.setEnabled(false);
        } else {
            confirmButton.addEditText(nameEdit).addEditText(cardEdit);
        }
        // Fills tips2Text from a resource string, drawing the listed phrase in the listed color
        // resource.
        Functions.setDifferentColorTextView(getContext(), tips2Text, new String[] {"本人实名信息"}, Functions.getResString(getContext(), "ys4funRealNameTips4"), new String[] {"belvaza_text_yellow"});
        // Lets a long tip scroll inside its TextView, with a fully transparent highlight color.
        tipsText.setMovementMethod(ScrollingMovementMethod.getInstance());
        tipsText.setHighlightColor(Color.parseColor("#00000000"));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == WidgetIds.btnConfirm) {
            startGeetest();
        } else if (id == WidgetIds.imgBack) {
            // In the login flow, going back ends the session and fails the pending login with the
            // cancel message, so the login caller isn't left waiting.
            if (fromLogin) {
                LoginFlowManager.logout();
                LoginFlowManager.loginFailed(Functions.getResourceStr(StringIds.cancelLoginTip));
            }
            dismissDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The verifier is only assigned in initView, so the check covers a destroy before it was
        // created.
        if (null != geetestValidator)
            geetestValidator.destroy();
    }

    @Override
    public void onRealNameVerified(BelvaZaRealNameInfo realNameStatus) {
        if (fromLogin) {
            // The server's adult flag, the login result and the limit config decide how the login
            // continues.
            LoginFlowManager.checkAntiAddiction(realNameStatus.isAdult(), loginResult, indulgeLimitInfo);
        } else {
            ToastUtils.show(Functions.getResourceStr(StringIds.belvazaRealNameSubmitSuccess));
        }
        dismissDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window size is set once the dialog exists, and again on every orientation change.
        adjustDialogSize(getResources().getConfiguration().orientation);
    }

    @Override
    protected void onOrientationChanged(int orientation) {
        adjustDialogSize(orientation);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showRealNameError(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    protected void initData() {
        tipsText = rootView.findViewById(getIdByName("tvTips"));
        tips2Text = rootView.findViewById(getIdByName("tvTips2"));
        backImage = rootView.findViewById(getIdByName("imgBack"));
        nameEdit = rootView.findViewById(getIdByName("etName"));
        cardEdit = rootView.findViewById(getIdByName("etCode"));
        confirmButton = rootView.findViewById(getIdByName("btnConfirm"));
    }

    @Override
    protected void initListener() {
        backImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected RealNameAuthPresenter createPresenter() {
        return new RealNameAuthPresenter();
    }

    private void adjustDialogSize(int orientation) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Sizes are in dp converted to pixels: landscape 315 by 319, portrait 300 by 329. Any
            // other orientation value leaves the window unchanged.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dialog.getWindow().setLayout(Functions.dip2px(getContext(), 315), Functions.dip2px(getContext(), 319));
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                dialog.getWindow().setLayout(Functions.dip2px(getContext(), 300), Functions.dip2px(getContext(),329));
            }
        }
    }

    public static void startFromLogin(Activity activity, BelvaZaLoginResult loginResult, BelvaZaIndulgeLimitCfgInfo indulgeLimitInfo) {
        Intent intent = new Intent(activity, BelvaZaOtherActivity.class);
        Bundle bundle = new Bundle();
        // Both launchers put type 5 into the extras passed to BelvaZaOtherActivity.
        bundle.putInt("BUNDLE_TYPE", 5);
        // Marks the login-flow case that initView reads into fromLogin.
        bundle.putBoolean("BUNDLE_BOOLEAN", true);
        // Null values are left out, so initView reads null for them.
        if (indulgeLimitInfo != null) {
            bundle.putParcelable("BUNDLE_PARCELABLE", indulgeLimitInfo);
        }
        if (loginResult != null) {
            bundle.putParcelable("BUNDLE_LOGIN_RESULT", loginResult);
        }
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void startWithInfo(Activity activity,String name,String cardNumber) {
        Intent intent = new Intent(activity, BelvaZaOtherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_TYPE", 5);
        // Name and card are stored only together, so a half-filled pair opens an empty editable
        // form.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(cardNumber)) {
            bundle.putString("BUNDLE_NAME", name);
            bundle.putString("BUNDLE_CARD", cardNumber);
        }
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void showMessage(String msg) {

    }

    private void startGeetest() {
        geetestValidator.startVerify(new GeetestCallback() {
            @Override
            public void onVerifySuccess(GeetestVerifySuccessBean geetestVerifySuccessBean) {
                // The field text is read when the captcha succeeds, not when the button was
                // pressed.
                presenter.submitRealName(nameEdit.getText().toString(),
                        cardEdit.getText().toString(),geetestVerifySuccessBean);
            }

            @Override
            public void onVerifyFailed(String msg) {
                // A failed captcha only shows a toast; nothing is submitted.
                ToastUtils.show(msg);
            }

            @Override
            public void onVerifyClosed(int status) {

            }

            // Submits without captcha data
            @Override
            public void onVerifySkipped() {
                presenter.submitRealName(nameEdit.getText().toString(),
                        cardEdit.getText().toString(),null);
            }

            @Override
            public void onVerifyError(String msg) {

            }
        });
    }

}
