/*
 * Runs a dialog-sized screen where a tourist account is bound to a phone number, or where the user
 * skips binding. The launch extras carry the login result and one of three bind types. The type
 * decides the tip text, the right-hand button label, and what skipping or a successful bind does.
 * The screen toggles visibility among a tip panel, a detail form, an agreement web view and a
 * region list, and it sends user actions to TouristBindPresenterImpl, which posts to the server
 * and answers through the TouristBindView methods. Sending a code runs a phone check, then a
 * Geetest check, then the SMS request, and the shouldConfirmExit flag decides whether onDestroy
 * reports a cancelled login.
 */
package com.belvaza.sdk.ui.screen.tourist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.base.BaseMvpActivity;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.geetest.GeetestCallback;
import com.belvaza.sdk.geetest.GeetestVerifier;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.MOSMS;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.RegionInfo;
import com.belvaza.sdk.model.BelvaZaIndulgeLimitCfgInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.ConfigManager;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LoginFlowManager;
import com.belvaza.sdk.tools.ResourceIds;
import com.belvaza.sdk.tools.SmsVerifyManager;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.tools.BelvaZaRemoteApi;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.RegionAdapter;
import com.belvaza.sdk.ui.screen.login.LoginActivity;
import com.belvaza.sdk.view.CountDownButton;
import com.belvaza.sdk.view.EditTextRelateButton;
import com.belvaza.sdk.view.BelvaZaListView;

import java.util.List;

/**
 * 描述：游客账号绑定页
 */
public class BelvaZaTouristBindActivity extends BaseMvpActivity<TouristBindPresenterImpl> implements View.OnClickListener, TouristBindContract.TouristBindView {

    /**
     * Callers pass one of these as the BUNDLE_TYPE extra; onClick, onDestroy, showTipByType,
     * highlightTipText and onBindSuccess all branch on it.
     */
    public static final int TYPE_PHONE_BIND = 1; //手机号绑定
    public static final int TYPE_RELOGIN_BIND = 2; //重新登录并绑定
    public static final int TYPE_TIP_BIND = 3; //提示原因并绑定

    /**
     * Kept after initView so showTipByType can read BUNDLE_TIP from the same extras.
     */
    private Bundle mBundle;
    /**
     * Handed to BelvazaApi.loginSuccessed once the indulge config arrives; it stays null when the
     * extras have no BUNDLE_BIND.
     */
    private BelvaZaLoginResult belvaZaLoginResult;
    private int bindType;
    /**
     * Region number sent with the phone check, SMS request and bind; onResume sets it to the first
     * region and a tap in the region list replaces it.
     */
    private String areaNum;
    private List<RegionInfo.RegionDetail> regionList;
    private BelvaZaListView listView;

    private EditText etPhone;
    private EditText etCode;
    private EditText etPwd;

    private CheckBox btnCheck;

    private TextView tvTip;
    private TextView tvRight;
    private TextView tvPwdTip;
    private TextView tvProtocol;
    private TextView tvArea;
    private WebView webView;

    private LinearLayout layBindTip;
    private LinearLayout layBindDetail;
    private LinearLayout layChange;
    private LinearLayout layLogin;
    private LinearLayout layProtocol;
    private LinearLayout layAreaChoose;
    private Button btnBind;
    private CountDownButton btnSMS;
    private EditTextRelateButton btnComfirm;
    private Button btnProtocol;
    private ImageView imgBack;
    private ImageView imgBack2;
    private RegionAdapter adapter;

    private LoadingDialog mLoadingDlg;
    private GeetestVerifier geetestVerifier;

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.belvazaTouristBindDetailLayout;
    }

    /**
     * Uses webView, tvTip and tvProtocol, which initData assigns, so it needs initData to have run
     * first.
     */
    @Override
    protected void initView() {
        //bundle
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            belvaZaLoginResult = mBundle.getParcelable("BUNDLE_BIND");
            // A missing key falls back to phone binding. Without any extras, bindType stays 0,
            // which matches none of the three types, so the type-specific branches all do nothing.
            bindType = mBundle.getInt("BUNDLE_TYPE", TYPE_PHONE_BIND);
        }
        //用户协议
        String url = getResources().getString(ResourceIds.StringIds.agreementUrl);
        // The agreement page loads up front into the hidden protocol panel, which tvProtocol later
        // reveals.
        webView.loadUrl(url);

        //极验验证
        geetestVerifier = new GeetestVerifier(this);

        // Shared by showLoading, hideLoading, showError and showToast, so any of them can close
        // what another opened.
        mLoadingDlg = new LoadingDialog(this);
        //显示用户协议
        showAgreementText();
        //显示绑定提示
        showTipByType();
        //tip文字高亮显示
        highlightTipText();
    }

    /**
     * Dismisses the loading dialog before the toast, so a failed request does not leave the
     * spinner up.
     */
    @Override
    public void showToast(String error) {
        mLoadingDlg.dismissLoading();
        ToastUtils.show(error);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // imgBack goes from the detail form back to the tip panel. It is a separate if, so the
        // else-if chain below still runs for it, but no other id there matches.
        if (id == ResourceIds.WidgetIds.imgBack) {
            //返回绑定提示
            layBindTip.setVisibility(View.VISIBLE);
            layBindDetail.setVisibility(View.GONE);
        }
        // imgBack2 leaves the region list and returns to the detail form.
        if (id == ResourceIds.WidgetIds.imgBack2) {
            layBindDetail.setVisibility(View.VISIBLE);
            layAreaChoose.setVisibility(View.GONE);
        } else if (id == ResourceIds.WidgetIds.btnBind) {
            //显示绑定详情
            layBindDetail.setVisibility(View.VISIBLE);
        } else if (id == ResourceIds.WidgetIds.layLogin) {
            //不绑定直接登录
            shouldConfirmExit = false;
            // Skipping the bind clears the flag first. With phone binding, the login then finishes
            // asynchronously through onIndulgeLimitLoaded, relogin asks the host's exit callback
            // to log in again and closes, and the tip type just closes.
            if (bindType == TYPE_PHONE_BIND) {
                presenter.loadIndulgeConfig();
            } else if (bindType == TYPE_RELOGIN_BIND) {
                BelvazaApi.getInstance().getExitCallBack().reLogin();
                ActivityStack.finishTop();
            } else if (bindType == TYPE_TIP_BIND) {
                ActivityStack.finishTop();
            }
        } else if (id == ResourceIds.WidgetIds.layChange) {
            //切换账号登录
            startActivity(new Intent(this, LoginActivity.class));
            // The flag is cleared so that onDestroy does not report a cancelled login when the
            // user moves to LoginActivity.
            shouldConfirmExit = false;
            ActivityStack.finishTop();
        } else if (id == ResourceIds.WidgetIds.btnComfirm) {


            // The password must be 6 to 16 characters; for example 5 or 17 characters give the
            // error toast and send nothing. It is the same range the tvPwdTip watcher uses.
            int pwdLen = etPwd.getText().length();
            if (pwdLen < 6 || pwdLen > 16) {
                ToastUtils.show(Functions.getResourceStr(ResourceIds.StringIds.pwdErrorTxt));
                return;
            }

            // areaNum is the region chosen in the list, or the first region set in onResume.
            presenter.bindTourist(areaNum, etPhone.getText().toString(),
                    etCode.getText().toString(), etPwd.getText().toString());

        } else if (id == ResourceIds.WidgetIds.btnSMS) {
            //发送短信验证码
            if (TextUtils.isEmpty(etPhone.getText().toString())) {
                // An empty number is rejected first, then a number that does not fit the chosen
                // region. Only a valid number reaches checkPhone, whose answer comes back in
                // onPhoneChecked.
                ToastUtils.show(Functions.getResourceStr(ResourceIds.StringIds.belvazaSdkPhoneNumError2));
            } else if (!Functions.isMobileNum(areaNum, etPhone.getText().toString())) {
                ToastUtils.show(Functions.getResourceStr(ResourceIds.StringIds.belvazaSdkPhoneNumError));
            } else {
                presenter.checkPhone(areaNum, etPhone.getText().toString());
            }
        } else if (id == ResourceIds.WidgetIds.tvProtocol) {
            //显示用户协议
            layProtocol.setVisibility(View.VISIBLE);
            // The agreement replaces the form; btnProtocol swaps them back.
            layBindDetail.setVisibility(View.GONE);

        } else if (id == ResourceIds.WidgetIds.btnProtocol) {
            //关闭用户协议
            layProtocol.setVisibility(View.GONE);
            layBindDetail.setVisibility(View.VISIBLE);

        } else if (id == ResourceIds.WidgetIds.tvArea) {
            //显示地区选择
            layAreaChoose.setVisibility(View.VISIBLE);
            // The region list hides every other panel, including the tip panel; picking an item or
            // imgBack2 brings back the form.
            layProtocol.setVisibility(View.GONE);
            layBindDetail.setVisibility(View.GONE);


            layBindTip.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the SMS countdown button and releases the Geetest verifier before the cancelled-login
     * check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (btnSMS != null) {
            btnSMS.reset();
        }
        if (null != geetestVerifier) {
            geetestVerifier.destroy();
        }

        // The cancel is reported only for phone binding when no deliberate exit path has cleared
        // the flag. For example, closing the page without binding or skipping reaches this point
        // with the flag still true.
        if (shouldConfirmExit && bindType == TYPE_PHONE_BIND) {
            LoginFlowManager.loginFailed(Functions.getResourceStr(ResourceIds.StringIds.cancelLoginTip));
        }
    }

    /**
     * The adapter null check runs the region setup once, on the first resume, so later resumes
     * keep the user's chosen region.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adapter == null) {
            regionList = ConfigManager.getInstance().getRegions(this);
            // The first region becomes the default, which needs a non-empty list from
            // ConfigManager.
            areaNum = regionList.get(0).getRegionNo();
            tvArea.setText(regionList.get(0).getNameZhCn());

            adapter = new RegionAdapter(this, regionList);
            listView.setAdapter(adapter);
            // A tapped region stores its number, shows its name, and returns from the list to the
            // form.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.e(regionList.get(position).getNameZhCn(), regionList.get(position).getRegionNo());
                    areaNum = regionList.get(position).getRegionNo();
                    tvArea.setText(regionList.get(position).getNameZhCn());
                    layAreaChoose.setVisibility(View.GONE);
                    layBindDetail.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Fits the window width, finds every view, and hides the detail form so the tip panel shows
     * first.
     */
    @Override
    protected void initData() {
        adjustDialogWidth();
        layBindTip = findViewById(ResourceIds.WidgetIds.layBindTip);
        layBindDetail = findViewById(ResourceIds.WidgetIds.layBindDetail);
        layChange = findViewById(ResourceIds.WidgetIds.layChange);
        layLogin = findViewById(ResourceIds.WidgetIds.layLogin);

        layProtocol = findViewById(ResourceIds.WidgetIds.layProtocol);
        layAreaChoose = findViewById(ResourceIds.WidgetIds.layAreaChoose);
        btnBind = findViewById(ResourceIds.WidgetIds.btnBind);
        btnSMS = findViewById(ResourceIds.WidgetIds.btnSMS);
        btnComfirm = findViewById(ResourceIds.WidgetIds.btnComfirm);
        btnProtocol = findViewById(ResourceIds.WidgetIds.btnProtocol);
        imgBack = findViewById(ResourceIds.WidgetIds.imgBack);
        imgBack2 = findViewById(ResourceIds.WidgetIds.imgBack2);

        btnCheck = findViewById(ResourceIds.WidgetIds.btnCheck);
        tvTip = findViewById(ResourceIds.WidgetIds.tvTips);
        tvRight = findViewById(ResourceIds.WidgetIds.tvRight);
        tvPwdTip = findViewById(ResourceIds.WidgetIds.tvPwdTip);
        tvProtocol = findViewById(ResourceIds.WidgetIds.tvProtocol);

        tvArea = findViewById(ResourceIds.WidgetIds.tvArea);
        webView = findViewById(ResourceIds.WidgetIds.webView);
        etPhone = findViewById(ResourceIds.WidgetIds.etPhone);
        etCode = findViewById(ResourceIds.WidgetIds.etCode);
        etPwd = findViewById(ResourceIds.WidgetIds.etPwd);
        listView = findViewById(ResourceIds.WidgetIds.listView);
        layBindDetail.setVisibility(View.GONE);
        btnComfirm.addEditText(etPhone).addEditText(etCode).addEditText(etPwd).addEditText(btnCheck);
    }

    /**
     * Every clickable view shares onClick, which tells them apart by id.
     */
    @Override
    protected void initListener() {
        btnBind.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        imgBack2.setOnClickListener(this);
        layLogin.setOnClickListener(this);
        layChange.setOnClickListener(this);
        btnComfirm.setOnClickListener(this);
        btnSMS.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        btnProtocol.setOnClickListener(this);
        tvArea.setOnClickListener(this);
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tip hides while the length is between 6 and 16. For example, typing the
                // sixth character hides it and typing the seventeenth shows it again.
                if (s.length() >= 6 && s.length() <= 16) {
                    tvPwdTip.setVisibility(View.GONE);
                } else {
                    tvPwdTip.setVisibility(View.VISIBLE);
                }
            }
        });

        // Ticking or unticking the agreement box re-evaluates whether the confirm button is
        // enabled.
        btnCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                refreshSubmitState();
            }
        });


    }

    /**
     * The confirm button is enabled only when phone, code and password are all non-empty and the
     * box is checked; in this class it runs only on checkbox changes.
     */
    private void refreshSubmitState() {
        if (!TextUtils.isEmpty(etPhone.getText()) && !TextUtils.isEmpty(etCode.getText()) && !TextUtils.isEmpty(etPwd.getText()) && btnCheck.isChecked()) {
            btnComfirm.setEnabled(true);
        } else {
            btnComfirm.setEnabled(false);
        }
    }

    /**
     * Runs only after checkPhone reports the number as unused. On success the Geetest bean goes
     * with the SMS request. When skipped it passes null, so requestSms omits the Geetest
     * parameters. A failure shows a toast, while close and error events do nothing.
     */
    private void startGeetestVerify(final String phone) {
        //极验验证
        geetestVerifier.startVerify(new GeetestCallback() {

            @Override
            public void onVerifySuccess(GeetestVerifySuccessBean bean) {
                //发送短信验证码
                presenter.requestSms(areaNum, phone, "bind", bean);
            }

            @Override
            public void onVerifyFailed(String error) {
                ToastUtils.show(error);
            }

            @Override
            public void onVerifySkipped() {
                //发送短信验证码
                presenter.requestSms(areaNum, phone, "bind", null);
            }

            @Override
            public void onVerifyClosed(int status) {

            }

            @Override
            public void onVerifyError(String message) {

            }
        });
    }

    /**
     * Only the phone-bind type replaces the tip. Each searched phrase is four characters long, so
     * index + 4 colours exactly that phrase in red.
     */
    private void highlightTipText() {
        if (bindType == BelvaZaTouristBindActivity.TYPE_PHONE_BIND) {
            String notificationText = Functions.getResourceStr(ResourceIds.StringIds.touristBindTip);
            SpannableString notificationSpanText = new SpannableString(notificationText);        //获得一个SpannableString对象
            int color = Functions.getColorResource(getActivity(), ResourceIds.ColorIds.belvazaSdkTextColorRed);    //获取颜色
            int index1 = notificationText.indexOf("游戏时长");
            int index2 = notificationText.indexOf("充值消费");
            Log.e("index1 = " + index1, "index2 = " + index2);
            notificationSpanText.setSpan(new ForegroundColorSpan(color), index1, index1 + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);     //设置颜色
            notificationSpanText.setSpan(new ForegroundColorSpan(color), index2, index2 + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);     //设置颜色
            tvTip.setText(notificationSpanText);
        }
    }

    @Override
    protected TouristBindPresenterImpl createPresenter() {
        return new TouristBindPresenterImpl();
    }

    /**
     * After rotation, the Geetest dialog and this window's width are recomputed.
     */
    @Override
    protected void onOrientationChanged(int orientation) {
        geetestVerifier.changeDialogLayout();
        adjustDialogWidth();
    }


    /**
     * The width is 80% of the screen's shorter side, so it stays the same in both orientations.
     * For example, on 1080x2340 the result is 1080 * 0.8 = 864 px, and the height is left as is.
     */
    private void adjustDialogWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        params.width = (int) (screenWidth * 0.8D);
        getWindow().setAttributes(params);
    }

    private void showAgreementText() {
        String protocal = Functions.getResourceStr(ResourceIds.StringIds.tvProtocolTxt);
        SpannableString span = new SpannableString(protocal);
        int color = Functions.getColorResource(this, ResourceIds.ColorIds.belvazaSdkTextColorRed);
        // Characters from index 2 up to, but not including, 7 of the protocol text are coloured.
        span.setSpan(new ForegroundColorSpan(color), 2, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvProtocol.setText(span);
    }

    /**
     * Starts true. It is cleared by skipping, by switching account, by a loaded indulge config and
     * by a successful relogin or tip bind, and it is read only in onDestroy.
     */
    private boolean shouldConfirmExit = true;


    /**
     * Relogin uses a fixed resource tip with a logout label, and the tip type uses BUNDLE_TIP, or
     * an empty string without extras, with a continue label. Phone binding leaves tvTip for
     * highlightTipText to set.
     */
    private void showTipByType() {
        if (bindType == TYPE_RELOGIN_BIND) {
            //重新登录
            String tip = Functions.getResourceStr(ResourceIds.StringIds.belvazaRealNameAuthTimeTips2);
            tvTip.setText(tip);
            layBindDetail.setVisibility(View.GONE);
            tvRight.setText(Functions.getResourceStr(ResourceIds.StringIds.belvazaBtnLogoutTxt));
        } else if (bindType == TYPE_TIP_BIND) {
            //具体原因
            String tip = "";
            if (null != mBundle) {
                tip = mBundle.getString("BUNDLE_TIP", "");
            }
            tvTip.setText(tip);
            layBindDetail.setVisibility(View.GONE);
            tvRight.setText(Functions.getResourceStr(ResourceIds.StringIds.belvazaBtnContinueTxt));
        }
    }


    @Override
    public void showLoading() {
        mLoadingDlg.showLoading("");
    }

    @Override
    public void hideLoading() {
        mLoadingDlg.dismissLoading();
    }

    @Override
    public void showMessage(String msg) {

    }

    /**
     * This is the last step of both the phone-bind success path and the skip path: the login
     * result and config go to BelvazaApi, then the page closes.
     */
    @Override
    public void onIndulgeLimitLoaded(BelvaZaIndulgeLimitCfgInfo indulgeLimitCfgInfo) {
        shouldConfirmExit = false;
        BelvazaApi.getInstance().loginSuccessed(belvaZaLoginResult, indulgeLimitCfgInfo);
        //结束当前页面
        ActivityStack.finishTop();
    }

    /**
     * Only a toast; the page stays open, so the user can tap again to retry.
     */
    @Override
    public void showIndulgeConfigError(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * A number that already exists stops with a toast. Otherwise Geetest starts with the phone
     * field read again now, so it uses whatever text is there when the answer arrives.
     */
    @Override
    public void onPhoneChecked(boolean exist) {
        if (exist) {
            ToastUtils.show(Functions.getResourceStr(ResourceIds.StringIds.phoneRegistedTxt));
        } else {
            startGeetestVerify(etPhone.getText().toString());
        }
    }

    /**
     * reset before start restarts the countdown from the beginning, even if a previous one is
     * still running.
     */
    @Override
    public void onSmsSent() {
        //提示验证码发送成功
        ToastUtils.show(Functions.getResourceStr(ResourceIds.StringIds.phoneCodeSendTxt));
        btnSMS.reset();
        btnSMS.start();
    }

    @Override
    public void onServerError(String errMsg) {
        ToastUtils.show(errMsg);
    }

    /**
     * operType and phone come from the failed request, not from the fields, so the resend targets
     * the same number.
     */
    @Override
    public void onSmsError(int errCode, final String operType, final String phone, String errMsg) {
        // Only error 51116 takes the alternate route. It sends via BelvaZaRemoteApi and hands the
        // result to SmsVerifyManager; every other code is just shown.
        if (errCode == SmsVerifyManager.SMS_REQUEST_CODE) {
            //请完成安全验证
            showLoading();
            // The loading dialog shown here is dismissed in both callbacks.
            BelvaZaRemoteApi.sendSms(areaNum, phone, operType, new BelvaZaCallBack<MOSMS>() {
                @Override
                public void onSuccess(MOSMS data) {
                    hideLoading();
                    fillAuthCode(data, operType, phone);
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    hideLoading();
                    ToastUtils.show(errMsg);
                }
            });
        } else {
            ToastUtils.show(errMsg);
        }
    }

    /**
     * SmsVerifyManager runs its own flow with the MOSMS reply. On success the code it returns is
     * written into etCode, and a failure is ignored.
     */
    private void fillAuthCode(MOSMS data, String operType, String phone) {
        SmsVerifyManager.getInstance().startSmsVerify(getActivity(), areaNum, operType, phone, data, new BelvaZaCallBack<MOSMS>() {
            @Override
            public void onSuccess(MOSMS data) {
                etCode.setText(data.getAuthCode());
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
    }

    @Override
    public void onBindSuccess(NormalResult result) {
        // Phone binding finishes the login via the indulge config. The other two types open
        // BelvaZaOtherActivity instead.
        if (bindType == TYPE_PHONE_BIND) {
            presenter.loadIndulgeConfig();
        } else if (bindType == TYPE_RELOGIN_BIND || bindType == TYPE_TIP_BIND) {
            //绑定成功，跳转页面
            shouldConfirmExit = false;
            jumpToOtherPage();
        }
    }

    /**
     * 跳转到其他页面
     */
    private void jumpToOtherPage() {
        Intent intent = new Intent(getActivity(), BelvaZaOtherActivity.class);
        Bundle pBundle = new Bundle();
        // BelvaZaOtherActivity is opened with BUNDLE_TYPE 5.
        pBundle.putInt("BUNDLE_TYPE", 5);
        intent.putExtras(pBundle);
        startActivity(intent);
        ActivityStack.finishTop();
    }

    /**
     * Same as showToast: it closes the loading dialog, then shows the message.
     */
    @Override
    public void showError(String error) {
        mLoadingDlg.dismissLoading();
        ToastUtils.show(error);
    }

    /**
     * Serves as the Context for colour lookups, the SmsVerifyManager flow and the Intent built in
     * jumpToOtherPage.
     */
    @Override
    public Activity getActivity() {
        return this;
    }
}
