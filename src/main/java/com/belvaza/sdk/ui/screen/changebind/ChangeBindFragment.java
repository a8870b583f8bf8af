/*
 * Runs a dialog that binds a phone number to the third-party account passed in the "BUNDLE_BIND"
 * argument. The user picks a region, passes a captcha, receives an SMS code and confirms. The
 * fragment then asks ChangeBindPresenterImpl for existing bindings of that phone and either binds
 * at once or swaps its title and top layouts for a confirm layout inflated on first use. A
 * successful bind returns through onLoginResult, which opens an invite or logoff screen or fetches
 * the indulge config, and onIndulgeConfig completes the login with the stored result. regionNo and
 * loginResult carry state between these callbacks.
 */
package com.belvaza.sdk.ui.screen.changebind;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.geetest.GeetestCallback;
import com.belvaza.sdk.geetest.GeetestVerifier;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.MOSMS;
import com.belvaza.sdk.model.RegionInfo;
import com.belvaza.sdk.model.ThirdBindInfo;
import com.belvaza.sdk.model.ThirdBindInfoDetail;
import com.belvaza.sdk.model.BelvaZaIndulgeLimitCfgInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.ConfigManager;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.ResourceIds;
import com.belvaza.sdk.tools.SmsVerifyManager;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.tools.UserStorage;
import com.belvaza.sdk.tools.BelvaZaRemoteApi;
import com.belvaza.sdk.ui.RegionAdapter;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.changebind.logintips.ChangeBindTipsDialog;
import com.belvaza.sdk.ui.screen.login.LoginActivity;
import com.belvaza.sdk.ui.screen.logoff.LogoffDialog;
import com.belvaza.sdk.view.CountDownButton;

import java.util.List;

public class ChangeBindFragment extends BaseDialogFragment<ChangeBindPresenterImpl> implements View.OnClickListener, ChangeBindContract.ChangeBindView {

    // 区域选择器
    private PopupWindow areaPopup;
    private RegionAdapter areaAdapter;

    private EditText phoneInput;
    private EditText codeInput;
    private CountDownButton smsButton;
    private Button confirmButton;
    private ImageView backImage;
    private RelativeLayout titleLayout;
    private LinearLayout topLayout;

    private TextView areaText;
    private LinearLayout phoneLayout;
    private List<RegionInfo.RegionDetail> regionList;
    /**
     * Region prefix sent with each SMS, query and bind request; it starts as the first configured
     * region and changes only through the area picker.
     */
    private String regionNo;
    /**
     * Set in onLoginResult and read later in onIndulgeConfig, so it stays null until a bind has
     * succeeded.
     */
    private BelvaZaLoginResult loginResult;
    /**
     * Inflated by showBindConfirm the first time it runs; the confirm-layout fields below stay
     * null until then.
     */
    private ViewStub confirmStub;
    private LoadingDialog loadingDialog;
    private GeetestVerifier geetestHelper;

    private LinearLayout bindConfirmLayout;
    private TextView phoneText;
    private TextView tipsText;
    private LinearLayout bindButtonLayout;
    private Button returnButton;
    private Button bindButton;
    private Button confirmButton2;
    private ListView areaListView;
    /**
     * The third-party account being bound; its platform type, ids, nickname and head URL go into
     * every bindPhone call.
     */
    private ThirdBindInfoDetail thirdBindDetail;
    /**
     * The views hidden while the confirm layout shows and shown again by switchToMainView.
     */
    private View[] contentViews;

    @Override
    protected int getLayoutId() {
        return getLayoutIdByName("belvaza_third_bind_layout");
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(getHostActivity());
        geetestHelper = new GeetestVerifier(getHostActivity());
        // With cancelable off, back presses and outside touches do not close the dialog, so it
        // closes through its own buttons and callbacks.
        setCancelable(false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Nothing sets thirdBindDetail if the argument is missing, yet onThirdBindInfo,
            // showBindConfirm and the bind button read it unchecked, so callers must supply it.
            thirdBindDetail = bundle.getParcelable("BUNDLE_BIND");
        }
        // The region list must hold at least one entry; its first entry becomes the default, so a
        // region number of 44 shows as "+ 44".
        regionList = ConfigManager.getInstance().getRegions(getHostActivity());
        regionNo = regionList.get(0).getRegionNo();
        // areaText is assigned in initData, so this line depends on initData having run before
        // initView.
        areaText.setText("+ " + regionNo);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The phone field is only checked for emptiness; the SMS request itself waits for the
        // captcha outcome in startGeetestVerify.
        if (id == getIdByName("btnSMS")) {// 发送短信验证码
            if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                ToastUtils.show(Functions.getResourceStr(ResourceIds.StringIds.belvazaSdkPhoneNumError2));
                return;
            }
            startGeetestVerify(phoneInput.getText().toString());
        } else if (id == getIdByName("btnConfirm")) {// 确定
            if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                ToastUtils.show(getStringByName("etPhoneTxt2"));
                return;
            }

            // Only emptiness is checked here; phone and code go to queryThirdBindInfo as typed.
            if (TextUtils.isEmpty(codeInput.getText().toString())) {
                ToastUtils.show(getStringByName("etCodeTxt3"));
                return;
            }

            // 查询绑定
            presenter.queryThirdBindInfo(regionNo, phoneInput.getText().toString(), codeInput.getText().toString());
        } else if (id == getIdByName("imgBack")) {// 返回用户登录界面
            // The tourist flag is cleared and the saved token and nickname are overwritten with
            // empty strings before the login screen opens.
            UserStorage.setTouristLogin(false);
            UserStorage.saveToken("", "");
            startActivity(new Intent(getHostActivity(), LoginActivity.class));
            dismissDialog();
        } else if (id == getIdByName("tvArea")) {// 显示区域选择菜单
            showAreaPicker();
        } else if (id == getIdByName("btnReturn") || id == getIdByName("btnConfirm2")) {// 返回手机绑定第一步
            switchToMainView();
        } else if (id == getIdByName("btnBind")) {// 绑定手机号
            // Same request as the direct path in onThirdBindInfo: password and gender go as empty
            // strings, and the rest comes from thirdBindDetail.
            presenter.bindPhone(regionNo, phoneInput.getText().toString(), codeInput.getText().toString(), "",
                    thirdBindDetail.getPlatformType(), thirdBindDetail.getOpenId(), thirdBindDetail.getUnionId(),
                    "", thirdBindDetail.getNickName(), thirdBindDetail.getHeadUrl());

        }
    }

    /**
     * 启动极验滑块过验证
     */
    private void startGeetestVerify(final String phoneNo) {
        // Success and skip both request the "bind" SMS, with position 1; success passes the
        // captcha result, and skip passes null so the presenter leaves the captcha fields out.
        geetestHelper.startVerify(new GeetestCallback() {
            @Override
            public void onVerifySuccess(GeetestVerifySuccessBean successBean) {
                presenter.sendSms(regionNo, phoneNo, "bind", 1, successBean);
            }

            @Override
            public void onVerifyError(String errorString) {
                ToastUtils.show(errorString);
            }

            @Override
            public void onVerifySkipped() {
                // 无验证结果，直接获取短信验证码
                presenter.sendSms(regionNo, phoneNo, "bind", 1, null);
            }

            // Closing or failing the captcha does nothing here, so no SMS is requested and no
            // message is shown.
            @Override
            public void onVerifyClosed(int status) {

            }

            @Override
            public void onVerifyFailed(String msg) {

            }
        });
    }

    /**
     * 切换主界面
     */
    private void switchToMainView(){
        // The null check covers the case where the confirm stub was never inflated.
        if (bindConfirmLayout != null) {
            bindConfirmLayout.setVisibility(View.GONE);
        }

        for (View vw : contentViews) {
            vw.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The verifier is released and the countdown reset so neither outlives the fragment.
        if (geetestHelper != null) {
            geetestHelper.destroy();
        }
        if (smsButton != null) {
            smsButton.reset();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        adjustDialogWidth(getResources().getConfiguration().orientation);
    }

    @Override
    protected void initData() {
        titleLayout = rootView.findViewById(getIdByName("relTitle"));
        topLayout = rootView.findViewById(getIdByName("layTop"));
        areaText = rootView.findViewById(getIdByName("tvArea"));
        phoneLayout = rootView.findViewById(getIdByName("layPhone"));
        backImage = rootView.findViewById(getIdByName("imgBack"));
        phoneInput = rootView.findViewById(getIdByName("etPhone"));
        codeInput = rootView.findViewById(getIdByName("etCode"));
        smsButton = rootView.findViewById(getIdByName("btnSMS"));
        confirmButton = rootView.findViewById(getIdByName("btnConfirm"));
        confirmStub = rootView.findViewById(getIdByName("stubBindConfirm"));

        // The title and top layouts are grouped here so that showBindConfirm and switchToMainView
        // can hide or show them together.
        contentViews = new View[]{titleLayout, topLayout};
    }

    @Override
    protected void initListener() {
        // Only the main-view controls are wired here; the confirm-layout buttons are wired when
        // their stub is inflated.
        areaText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected ChangeBindPresenterImpl createPresenter() {
        return new ChangeBindPresenterImpl();
    }

    @Override
    public void showLoading() {
        loadingDialog.showLoading("");
    }

    @Override
    public void showLoginTips(String tips) {
        // tips is the whole response body that handleLoginResult passes on; the top activity is
        // finished after the tips dialog is started.
        ChangeBindTipsDialog.start(getHostActivity(), tips);
        ActivityStack.finishTop();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismissLoading();
    }

    @Override
    public void resetSmsCountdown(int position) {
        // Resetting before starting restarts the countdown from its beginning even if one is still
        // running; position is not read.
        smsButton.reset();
        smsButton.start();
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.show(errorMsg);
    }

    @Override
    public void showErrorToast(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Swaps the main view for the confirm layout, which shows the masked phone and a tip.
     * isSameSdkPlatform true means the phone already has a binding of this platform type, so only
     * the single confirm button shows. Otherwise the return and bind pair shows.
     */
    private void showBindConfirm(String phone, boolean isSameSdkPlatform) {
        for (View vw : contentViews) {
            vw.setVisibility(View.GONE);
        }
        // A ViewStub can be inflated only once, so the layout and its listeners are set up on the
        // first call and reused after.
        if (bindConfirmLayout == null) {
            bindConfirmLayout = (LinearLayout) confirmStub.inflate();
            phoneText = bindConfirmLayout.findViewById(getIdByName("tvPhone"));
            tipsText = bindConfirmLayout.findViewById(getIdByName("tvConfirmTips"));
            bindButtonLayout = bindConfirmLayout.findViewById(getIdByName("layBindBtn"));
            returnButton = bindConfirmLayout.findViewById(getIdByName("btnReturn"));
            bindButton = bindConfirmLayout.findViewById(getIdByName("btnBind"));
            confirmButton2 = bindConfirmLayout.findViewById(getIdByName("btnConfirm2"));
            returnButton.setOnClickListener(this);
            bindButton.setOnClickListener(this);
            confirmButton2.setOnClickListener(this);
        }
        bindConfirmLayout.setVisibility(View.VISIBLE);

        phoneText.setText(Functions.hidePhoneNum(phone));

        // Only the platform types "weixin" and "qq" get a label; any other type leaves an empty
        // string in the formatted tip.
        String platformType = "";
        if (thirdBindDetail.getPlatformType().equals("weixin")) {
            platformType = "微信";
        } else if (thirdBindDetail.getPlatformType().equals("qq")) {
            platformType = "QQ";
        }

        if (isSameSdkPlatform) {
            bindButtonLayout.setVisibility(View.GONE);
            confirmButton2.setVisibility(View.VISIBLE);
            // The word passed in the first array is drawn in the belvaza_text_yellow colour inside
            // the formatted tip.
            Functions.setDifferentColorTextView(getContext(), tipsText, new String[] {"解绑"},
                    String.format(getStringByName("ys4funWxBindTips3"), platformType), new String[]{"belvaza_text_yellow"});
        } else {
            bindButtonLayout.setVisibility(View.VISIBLE);
            confirmButton2.setVisibility(View.GONE);
            Functions.setDifferentColorTextView(getContext(), tipsText, new String[]{"绑定"},
                    String.format(getStringByName("ys4funWxBindTips2"), platformType), new String[]{"belvaza_text_yellow"});
        }

    }

    @Override
    public void showIndulgeConfigError(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onIndulgeConfig(BelvaZaIndulgeLimitCfgInfo indulgeLimitCfgInfo) {
        // Uses the loginResult stored by onLoginResult, so this must follow a successful bind.
        BelvazaApi.getInstance().loginSuccessed(loginResult, indulgeLimitCfgInfo);
        dismissDialog();
    }

    @Override
    public void onThirdBindInfo(ThirdBindInfo thirdBindInfo) {
        // A missing data object, a null list or an empty list all mean the phone has no
        // third-party binding, so binding goes ahead without a confirm step.
        if (thirdBindInfo.getData() == null || thirdBindInfo.getData().getThirdBindInfoDetailsList() == null
                || thirdBindInfo.getData().getThirdBindInfoDetailsList().size() == 0) {
            presenter.bindPhone(regionNo, phoneInput.getText().toString(), codeInput.getText().toString(), "",
                    thirdBindDetail.getPlatformType(), thirdBindDetail.getOpenId(), thirdBindDetail.getUnionId(),
                    "", thirdBindDetail.getNickName(), thirdBindDetail.getHeadUrl());
        } else {
            // The first entry whose platform type equals the current one shows the confirm-only
            // layout; for example, with current type "qq" and a list holding only "weixin", the
            // loop ends and the bind option is shown.
            for (ThirdBindInfoDetail bindInfoDetail : thirdBindInfo.getData().getThirdBindInfoDetailsList()) {
                if (bindInfoDetail.getPlatformType().equals(thirdBindDetail.getPlatformType())) {
                    // 当前平台的三方账号，显示三方账号已绑定该手机
                    showBindConfirm(phoneInput.getText().toString(), true);
                    return;
                }
            }
            // 进入绑定或解绑
            showBindConfirm(phoneInput.getText().toString(), false);
        }
    }

    @Override
    public void onLoginResult(BelvaZaLoginResult loginResult) {
        this.loginResult = loginResult;

        // An invite limit is checked first, then a logoff request whose status is "undeal" or
        // "contacted"; each opens its own screen and finishes the top activity.
        if (loginResult.getData().isInviteLimit()) {
            // 邀请码登录限制
            startOtherActivity(this.loginResult);
            ActivityStack.finishTop();
        } else if (loginResult.getData().getLogoffApply() != null &&
                (loginResult.getData().getLogoffApply().getDealStatus().equals("undeal") || loginResult.getData().getLogoffApply().getDealStatus().equals("contacted"))) {
            // 显示注销提示
            LogoffDialog.start(getHostActivity(), loginResult);
            ActivityStack.finishTop();
        }  else {
            // The only branch that goes on to onIndulgeConfig and completes the login.
            presenter.loadIndulgeConfig();
        }
    }

    public void startOtherActivity(BelvaZaLoginResult tokenInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_TYPE", 1);
        // The key name matches the one initView reads, but here it carries the login result rather
        // than a ThirdBindInfoDetail.
        bundle.putParcelable("BUNDLE_BIND", tokenInfo);
        bundle.putBoolean("BUNDLE_BOOLEAN", false);
        Intent intent = new Intent(getHostActivity(), BelvaZaOtherActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 显示区域选择菜单
     */
    public void showAreaPicker() {
        // The popup and its adapter are built on the first call and reused on later calls, all
        // backed by the same regionList.
        if (areaPopup == null) {
            final View popupView = LayoutInflater.from(getHostActivity()).inflate(getLayoutIdByName("belvaza_area_choose"), null);
            areaListView = popupView.findViewById(getIdByName("lvArea"));
            areaAdapter = new RegionAdapter(getHostActivity(), regionList);
            areaListView.setAdapter(areaAdapter);
            areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Logs the selected region's Chinese name as the tag and its number as the
                    // message.
                    Log.e(regionList.get(position).getNameZhCn(),
                            regionList.get(position).getRegionNo());
                    // Picking an item changes regionNo for every later request and updates the "+
                    // " label.
                    regionNo = regionList.get(position).getRegionNo();
                    areaText.setText("+ " + regionNo);
                    areaPopup.dismiss();
                }
            });

            areaPopup = new PopupWindow();
            areaPopup.setContentView(popupView);
            // The popup is 220dp wide and drops below the phone layout with a 5dp vertical offset.
            areaPopup.setWidth(Functions.dip2px(getHostActivity(), 220));
            areaPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            areaPopup.setFocusable(true);// 加此属性表示点击Popup其他地方后Popup消失。默认false的话，点击Popup其他地方后Popup不会消失，必须再点击Popup之外的地方或菜单消失！
            areaPopup.setOutsideTouchable(false);
            ColorDrawable dw = new ColorDrawable(Functions.getColor(getHostActivity(), "belvaza_transparent"));// 与其它PopupWindow一样，底色必设否则点击Popup其他地方后Popup不会消失
            areaPopup.setBackgroundDrawable(dw);
        }

        areaPopup.showAsDropDown(phoneLayout, 0, Functions.dip2px(getHostActivity(), 5));
    }

    private void fillAuthCode(MOSMS item, String operType, String phoneNo) {
        // Hands the SMS result to SmsVerifyManager; when it reports success the returned auth code
        // is written into the code field.
        SmsVerifyManager.getInstance().startSmsVerify(getHostActivity(), regionNo, operType, phoneNo, item, new BelvaZaCallBack<MOSMS>() {

            @Override
            public void onSuccess(MOSMS smsResult) {
                codeInput.setText(smsResult.getAuthCode());
            }

            // Failure is ignored, leaving the code field for the user to fill.
            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    @Override
    public void handleBindError(int code, String operType, String phoneNo, String errorMessage) {
        // For 51116 the SMS is requested again through BelvaZaRemoteApi without captcha fields. Its
        // result starts an SMS verification that fills in the code. Any other code is only shown
        // as a toast.
        if (code == SmsVerifyManager.SMS_REQUEST_CODE) {
            // Loading is hidden in both callbacks before their result is handled.
            showLoading();
            // Uses the current regionNo field, so a region picked since the first request is the
            // one sent now.
            BelvaZaRemoteApi.sendSms(regionNo, phoneNo, operType, new BelvaZaCallBack<MOSMS>() {
                @Override
                public void onSuccess(MOSMS smsResult) {
                    hideLoading();
                    fillAuthCode(smsResult, operType, phoneNo);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    hideLoading();
                    ToastUtils.show(errorMsg);
                }
            });
        } else {
            ToastUtils.show(errorMessage);
        }
    }

    @Override
    protected void onOrientationChanged(int orientation) {
        adjustDialogWidth(orientation);
    }

    private void adjustDialogWidth(final int orientation) {
        // getDialog() is null before the dialog exists, and then no layout is set.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The width is always 315dp; the orientation argument is not read.
            dialog.getWindow().setLayout(Functions.dip2px(getContext(), 315), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }
}
