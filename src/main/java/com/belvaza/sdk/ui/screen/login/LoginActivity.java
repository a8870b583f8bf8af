/*
 * Runs the SDK login window: one activity whose body swaps between panels for password login, SMS
 * quick login, two-step phone registration, password reset, agreement viewing and invitation-code
 * activation. Each panel is inflated from its ViewStub the first time it is shown. All clicks go
 * through one listener, which checks the input, runs a GeetestVerifier check where needed and then
 * calls the presenter. The presenter answers through the LoginView callbacks at the end, which
 * switch panels, start SMS countdowns or close the screen. The panels share regionCode, currentTab
 * and the saved accounts list. Every exit that hands the user on clears showExitTip first;
 * otherwise onDestroy reports a failed login with the cancel tip.
 */
package com.belvaza.sdk.ui.screen.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.base.BaseMvpActivity;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.callback.BelvaZaSyAuthCallback;
import com.belvaza.sdk.geetest.GeetestCallback;
import com.belvaza.sdk.geetest.GeetestVerifier;
import com.belvaza.sdk.model.AccountInfo;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.MOSMS;
import com.belvaza.sdk.model.RegionInfo;
import com.belvaza.sdk.model.ThirdBindInfoDetail;
import com.belvaza.sdk.model.BelvaZaIndulgeLimitCfgInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.sy.OneKeyLoginHelper;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.ConfigManager;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.LoginFlowManager;
import com.belvaza.sdk.tools.ResourceIds;
import com.belvaza.sdk.tools.SmsVerifyManager;
import com.belvaza.sdk.tools.ThirdPlatformUtils;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.tools.UserStorage;
import com.belvaza.sdk.tools.YidunUtils;
import com.belvaza.sdk.tools.BelvaZaRemoteApi;
import com.belvaza.sdk.ui.RegionAdapter;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.changebind.logintips.ChangeBindTipsDialog;
import com.belvaza.sdk.ui.screen.logoff.LogoffDialog;
import com.belvaza.sdk.view.CountDownButton;
import com.belvaza.sdk.view.EditTextRelateButton;
import com.belvaza.wechat.impl.ThirdPlatformCallback;

import java.util.HashMap;
import java.util.List;

/**
 * Implements the LoginView side of the contract; the presenter comes from createPresenter and is
 * reached through the inherited presenter field. Fields for a panel's views are set only inside
 * inflateTab, so they stay null until that panel has been shown once. Code that touches them must
 * be reachable only from that panel.
 */
public class LoginActivity extends BaseMvpActivity<LoginPresenterImpl> implements LoginContract.LoginView {
    /**
     * Tab ids double as indexes into tabViews, so each must stay below its length of 8. Index 6
     * has no constant and is only assigned extraLayout in initView.
     */
    public static final int TAB_PWD = 0;
    public static final int TAB_FAST = 1;
    public static final int TAB_REGISTER = 2;
    /**
     * TAB_REGISTER is the phone-number step of registration, shown by smsLayout. TAB_SMS is the
     * code-and-password step, shown by registerLayout. Keep the pairing as switchTab and
     * inflateTab use it.
     */
    public static final int TAB_SMS = 3;
    public static final int TAB_PROTOCOL = 4;
    public static final int TAB_FORGET = 5;
    public static final int TAB_ACTIVATION = 7;

    private LoadingDialog loadingDialog;
    private TextView pwdTabText, fastTabText;
    private View pwdTabLine, fastTabLine;
    private TextView titleText;
    private ImageView logoImage;
    private ImageView backImage, closeImage;
    private RelativeLayout titleLayout;
    private LinearLayout tabLayout;

    private RelativeLayout accountLayout;
    private LinearLayout fastLayout, smsLayout, registerLayout, protocolLayout, forgetLayout,
            extraLayout, activationLayout;

    private ViewStub accountStub, fastStub, smsStub, registerStub, protocolStub, forgetStub, areaChooseStub,
            activationStub;
    /**
     * Holds one root view per tab id. switchTab makes the entry for the chosen tab visible and
     * sets every other non-null entry to GONE, so only one panel shows at a time.
     */
    private View[] tabViews = new View[8];

    private TextView registerText, forgetText;
    private TextView registerTipText;

    private TextView fastAreaText, smsAreaText, forgetAreaText, fastProtocolTextView, pwdAreaText;
    /**
     * Loaded in initView; its first entry supplies the default regionCode, so it must not be
     * empty.
     */
    private List<RegionInfo.RegionDetail> regions;
    private ListView accountListView;
    private LinearLayout fastAnchor, smsAnchor, forgetAnchor;
    private RegionAdapter regionAdapter;
    private ListView regionList, accountAreaList;
    private PopupWindow areaPopup, accountPopup;
    /**
     * Index 0 is treated as the most recent account. fillLastAccount and the remove handler both
     * read from the front of this list.
     */
    private List<AccountInfo> accounts;
    private AccountAdapter accountAdapter;

    private TextView protocolTextView;

    private WebView webView;

    private EditText accountPhoneEdit, accountPwdEdit, fastPhoneEdit, fastCodeEdit, forgetPhoneEdit, forgetCodeEdit, forgetPwdEdit, registerPhoneEdit, registerCodeEdit, registerPwdEdit, confirmPwdEdit, activationCodeEdit;
    private EditTextRelateButton accountLoginButton, fastLoginButton, forgetButton, registerButton, activationButton;
    private CountDownButton registerSmsButton, fastSmsButton, forgetSmsButton;
    private Button smsButton, protocolButton;
    private CheckBox registerCheck, fastCheck;
    private RelativeLayout accountAnchor;

    private String agreementUrl;
    private boolean isChildPolicy;
    /**
     * Set only when entering TAB_PROTOCOL. btnProtocol returns to this tab, so the agreement page
     * goes back to whichever panel opened it.
     */
    private int previousTab;
    /**
     * False means the password is masked. The show/hide click flips it after swapping the
     * transformation method and icon.
     */
    private boolean pwdVisible;
    /**
     * Read by updateAreaText, onSmsCodeSent, requestSms and the back button to decide which
     * panel's widgets to update. switchTab is the only place that changes it.
     */
    private int currentTab = TAB_PWD;
    /**
     * Dial code without the leading plus sign, shared by every panel. Labels show it as "+ "
     * followed by the code, and every presenter call sends it with the phone number.
     */
    private String regionCode;
    private GeetestVerifier geetestHelper;
    private ImageView wxImage, qqImage, syLoginImage, showHideImage, accountSelectImage, activationBackImage;
    /**
     * Starts true so that closing the screen counts as a cancelled login. Each success or hand-off
     * path sets it to false before finishing, so onDestroy skips the failure report.
     */
    private boolean showExitTip = true, isTourist;
    /**
     * Set by onLoginSuccess and onInviteRequired. The activation button reads it to send the
     * token, and onIndulgeLimitLoaded passes it on once the limit config arrives.
     */
    private BelvaZaLoginResult loginResult;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stops the three SMS countdown buttons, if their panels were ever inflated, and frees the
     * verifier, so no timer or dialog outlives the window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (registerSmsButton != null)
            registerSmsButton.reset();
        if (fastSmsButton != null) {
            fastSmsButton.reset();
        }
        if (forgetSmsButton != null) {
            forgetSmsButton.reset();
        }
        if (geetestHelper != null) {
            geetestHelper.destroy();
        }
        LogUtil.logInfo("LoginActivity  onDestroy");
        // Only reached when no hand-off cleared the flag, for example after the close icon; the
        // login flow then receives a failure carrying the cancel-login text.
        if (showExitTip)
            LoginFlowManager.loginFailed(Functions.getResourceStr(ResourceIds.StringIds.cancelLoginTip));
    }

    /**
     * Full-screen mode is reapplied on every resume, because the window can lose it while another
     * screen or dialog is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setFullScreen();
    }

    /**
     * Appends the region and number to the resource tip and colours only that appended part,
     * because the span starts at normal.length(). For example, with regionCode "86" and phone
     * "5551234", the text "+86 5551234" after the tip is painted black100. The tip keeps its
     * default colour.
     */
    private void showRegisterTip(String phone) {
        String normal = Functions.getResourceStr(ResourceIds.StringIds.belvazaSdkPhoneSmsTip);
        String full = normal + "+" + regionCode + " " + phone;
        SpannableString ss = new SpannableString(full);
        ss.setSpan(new ForegroundColorSpan(Functions.getColorResource(this, ResourceIds.ColorIds.belvazaSdkTextColorBlack100)), normal.length(), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        registerTipText.setText(ss);
    }

    /**
     * Shows one panel and hides the rest, inflating the chosen panel on first use. It then sets up
     * the header: logo and tabs for the two login tabs, a title and back arrow for the others. It
     * also updates tab underlines, remembers the return tab for the protocol page and refreshes
     * the title. Callers rely on the chosen panel's fields being non-null once this returns.
     */
    private void switchTab(int tab) {
        for (int index = 0; index < tabViews.length; index++) {
            if (index == tab) {
                View view = tabViews[index];
                // A null entry means the stub has not been inflated yet. inflateTab creates the
                // panel and stores it into tabViews, so later switches reuse the same views and
                // their typed text.
                if (view == null) {
                    LogUtil.logInfo("模块view null，准备加载");
                    view = inflateTab(tab);
                }
                view.setVisibility(View.VISIBLE);
            } else {
                View view = tabViews[index];
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
        LogUtil.logDebug("change tab: " + tab);
        // The two login tabs share the logo and tab strip, with a close icon and no back arrow.
        // Every other panel swaps in the title text and back arrow.
        if (tab == TAB_PWD || tab == TAB_FAST) {
            logoImage.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            closeImage.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.GONE);
        } else {
            logoImage.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            closeImage.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            backImage.setVisibility(View.VISIBLE);
            // The protocol page has its own return button (btnProtocol), so the back arrow is
            // hidden there.
            if (tab == TAB_PROTOCOL)
                backImage.setVisibility(View.GONE);
        }

        // Returning to password login refills the phone, password and region from the newest saved
        // account each time. This overwrites whatever the user had typed.
        if (tab == TAB_PWD) {
            fillLastAccount();
            pwdTabLine.setVisibility(View.VISIBLE);
            fastTabLine.setVisibility(View.INVISIBLE);
            pwdTabText.setTextColor(getColorByName("belvaza_text_content_black"));
            fastTabText.setTextColor(getColorByName("belvaza_edittext_hint_gray"));
        } else if (tab == TAB_FAST) {
            pwdTabLine.setVisibility(View.INVISIBLE);
            fastTabLine.setVisibility(View.VISIBLE);
            // The fast tab label is refreshed here because the region may have changed while
            // another panel was active.
            fastAreaText.setText("+ " + regionCode);
            pwdTabText.setTextColor(getColorByName("belvaza_edittext_hint_gray"));
            fastTabText.setTextColor(getColorByName("belvaza_text_content_black"));
        }
        // This must run before currentTab is overwritten; otherwise previousTab would hold
        // TAB_PROTOCOL itself.
        if (tab == TAB_PROTOCOL) {
            previousTab = currentTab;
        }
        currentTab = tab;
        // The activation panel carries its own back image, so the whole shared title bar is hidden
        // for it.
        if (tab == TAB_ACTIVATION) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }
        updateTitle(tab);
        // agreementUrl is set by AgreementSpan just before it switches here. The page therefore
        // loads whichever link was tapped.
        if (tab == TAB_PROTOCOL) {
            webView.loadUrl(agreementUrl);
        }
    }

    /**
     * Runs the Geetest check before password login. On success the verification bean goes to the
     * presenter along with the region, phone and password. When verification is skipped the same
     * call is made with null. Errors are only shown as a toast.
     */
    private void verifyAndLogin() {
        geetestHelper.startVerify(new GeetestCallback() {
            @Override
            public void onVerifyClosed(int status) {

            }

            @Override
            public void onVerifySuccess(GeetestVerifySuccessBean bean) {
                presenter.login(regionCode, accountPhoneEdit.getText().toString(), accountPwdEdit.getText().toString(), bean);
            }

            @Override
            public void onVerifyFailed(String message) {

            }

            @Override
            public void onVerifyError(String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onVerifySkipped() {
                presenter.login(regionCode, accountPhoneEdit.getText().toString(), accountPwdEdit.getText().toString(), null);
            }
        });
    }

    /**
     * Binds the header widgets that exist in the base layout. View ids are resolved by resource
     * name at runtime.
     */
    private void bindTopViews() {
        pwdTabText = findViewById(getIdByName("tvPwd"));
        fastTabText = findViewById(getIdByName("tvFast"));

        titleText = findViewById(getIdByName("tvTitleModule"));

        logoImage = findViewById(getIdByName("imgLogo"));

        backImage = findViewById(getIdByName("imgBack"));
        closeImage = findViewById(getIdByName("imgClose"));

        titleLayout = findViewById(getIdByName("relTitle"));
        tabLayout = findViewById(getIdByName("layTab"));

        pwdTabLine = findViewById(getIdByName("linePwd"));
        fastTabLine = findViewById(getIdByName("lineFast"));
    }

    /**
     * Only the ViewStubs are found here. Their contents are inflated later by inflateTab, one
     * panel at a time.
     */
    private void bindStubViews() {
        accountStub = findViewById(getIdByName("stubAccount"));
        fastStub = findViewById(getIdByName("stubFast"));
        smsStub = findViewById(getIdByName("stubSMS"));
        registerStub = findViewById(getIdByName("stubRegiste"));
        protocolStub = findViewById(getIdByName("stubProtocol"));
        forgetStub = findViewById(getIdByName("stubForget"));
        areaChooseStub = findViewById(getIdByName("stubAreaChoose"));

        activationStub = findViewById(getIdByName("stubActivation"));
    }

    /**
     * Fills the password form from the newest saved account and also adopts that account's area
     * code as regionCode. The account picker arrow appears only when there is more than one
     * account to choose from.
     */
    private void fillLastAccount() {
        if (accounts != null && accounts.size() > 0) {
            AccountInfo info = accounts.get(0);
            accountPhoneEdit.setText(info.getPhone());
            accountPwdEdit.setText(info.getPassword());
            pwdAreaText.setText("+ " + info.getAreaCode());
            regionCode = info.getAreaCode() + "";
            if (accounts.size() > 1)
                accountSelectImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sizes the account list at 35dp per row, converted to pixels. For example, 3 accounts give
     * dip2px(105). It does nothing until showAccountPopup has built accountAreaList.
     */
    private void resizeAccountList() {
        if (accountAreaList != null && accounts != null && accounts.size() > 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) accountAreaList.getLayoutParams();
            lp.height = Functions.dip2px(this, accounts.size() * 35);
            accountAreaList.setLayoutParams(lp);
        }
    }

    /**
     * Writes the current regionCode into the area label of the active panel. TAB_SMS has no area
     * label, so it is left out; the registration label lives on the TAB_REGISTER panel.
     */
    private void updateAreaText() {
        if (currentTab == TAB_FAST) {
            fastAreaText.setText("+ " + regionCode);
        } else if (currentTab == TAB_PWD) {
            pwdAreaText.setText("+ " + regionCode);
        } else if (currentTab == TAB_FORGET) {
            forgetAreaText.setText("+ " + regionCode);
        } else if (currentTab == TAB_REGISTER) {
            smsAreaText.setText("+ " + regionCode);
        }
    }

    /**
     * Sets the window width to 315dp in landscape and 300dp in portrait, with height following
     * content. Any other orientation value leaves the window size unchanged.
     */
    protected void adjustWindowSize(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setLayout(Functions.dip2px(this, 315), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setLayout(Functions.dip2px(this, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismissLoading();
    }

    /**
     * Clears the reset form and returns to password login. The SMS countdown is reset afterwards
     * so the next visit to the reset panel starts with an active button.
     */
    @Override
    public void onResetPasswordSuccess(String phone) {
        LogUtil.logInfo("密码重置:" + phone);
        ToastUtils.show(Functions.getResourceStr(ResourceIds.StringIds.resetPwdSuccess));
        forgetButton.clearEditTexts();
        switchTab(TAB_PWD);
        forgetSmsButton.reset();
    }

    @Override
    protected int getLayoutId() {
        return Functions.getResLayoutId(this, "login_layout");
    }

    /**
     * Runs after initData, because it uses fastTabLine and the other header views that
     * bindTopViews sets. It prepares the helpers, loads saved accounts and regions, then opens the
     * tab named by the intent.
     */
    @Override
    protected void initView() {
        YidunUtils.getInstance().init(this);
        loadingDialog = new LoadingDialog(this);
        fastTabLine.setVisibility(View.INVISIBLE);
        geetestHelper = new GeetestVerifier(this);
        accounts = AccountManager.getInstance().getAccounts();
        // saved accounts carry passwords, so only their count is logged
        LogUtil.logInfo("saved accounts: " + (accounts == null ? 0 : accounts.size()));
        pwdTabText.setOnClickListener(clickListener);
        fastTabText.setOnClickListener(clickListener);

        backImage.setOnClickListener(clickListener);
        closeImage.setOnClickListener(clickListener);
        // Panel layouts are still null here unless already inflated. The array entries are filled
        // for real by inflateTab when switchTab first shows each panel.
        tabViews[TAB_PWD] = accountLayout;
        tabViews[TAB_FAST] = fastLayout;
        tabViews[TAB_REGISTER] = smsLayout;
        tabViews[TAB_SMS] = registerLayout;
        tabViews[TAB_PROTOCOL] = protocolLayout;
        tabViews[TAB_FORGET] = forgetLayout;
        tabViews[6] = extraLayout;
        tabViews[TAB_ACTIVATION] = activationLayout;
        regions = ConfigManager.getInstance().getRegions(this);
        // The default region is the first configured one. A saved account can replace it later,
        // when the password tab calls fillLastAccount.
        regionCode = regions.get(0).getRegionNo();
        Intent intent = getIntent();
        if (intent != null) {
            // The launcher can open straight onto any tab through the BUNDLE_TYPE extra; without
            // it the screen starts on password login.
            int type = intent.getIntExtra("BUNDLE_TYPE", TAB_PWD);
            switchTab(type);
        } else
            switchTab(TAB_PWD);
    }

    @Override
    public void showToast(String msg) {
        LogUtil.logInfo(msg);
        ToastUtils.show(msg);
    }

    @Override
    protected void initListener() {

    }

    /**
     * Sizes the window for the current orientation and binds header and stub views. initView
     * depends on these bindings.
     */
    @Override
    protected void initData() {
        adjustWindowSize(getResources().getConfiguration().orientation);
        bindTopViews();
        bindStubViews();
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showError(String error) {
        LogUtil.logInfo(error);
        ToastUtils.show(error);
    }

    @Override
    protected LoginPresenterImpl createPresenter() {
        return new LoginPresenterImpl();
    }

    /**
     * Builds the saved-account dropdown once and reuses it for later taps. It is anchored under
     * the account phone row and offset 5dp downwards.
     */
    public void showAccountPopup() {
        if (accountPopup == null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(Functions.getResLayoutId(this, "belvaza_area_choose"), null);
            accountAreaList = view.findViewById(getIdByName("lvArea"));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) accountAreaList.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Removing an account deletes it from both the in-memory list and AccountManager. It
            // then refreshes the list and puts the new first account, or empty text, into the
            // form.
            accountAdapter = new AccountAdapter(this, accounts, new AccountAdapter.OnRemoveListener() {
                @Override
                public void onRemove(int postion) {
                    LogUtil.logInfo("移除" + accounts.get(postion).getPhone());
                    AccountInfo info = accounts.remove(postion);
                    AccountManager.getInstance().removeAccount(info);
                    accountAdapter.notifyDataSetChanged();
                    // With one or no account left there is nothing to choose between, so both the
                    // picker arrow and the list are hidden.
                    if (accounts.size() <= 1) {
                        accountSelectImage.setVisibility(View.GONE);
                        accountAreaList.setVisibility(View.GONE);
                    }

                    if (accounts.size() > 0) {
                        accountPhoneEdit.setText(accounts.get(0).getPhone());
                        accountPwdEdit.setText(accounts.get(0).getPassword());
                    } else {
                        accountPhoneEdit.setText("");
                        accountPwdEdit.setText("");
                        accountAreaList.setVisibility(View.GONE);
                    }
                    resizeAccountList();
                }
            });
            accountAreaList.setAdapter(accountAdapter);
            // Picking an account loads its phone, password and area code into the form, and makes
            // that code the shared regionCode used for login.
            accountAreaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
                    AccountInfo info = accounts.get(postion);
                    regionCode = info.getAreaCode() + "";
                    pwdAreaText.setText("+ " + info.getAreaCode());
                    accountPhoneEdit.setText(info.getPhone());
                    accountPwdEdit.setText(info.getPassword());
                    accountPopup.dismiss();
                }
            });
            // Focusable with a transparent background so the popup takes touches while open, but
            // taps outside do not close it.
            accountPopup = new PopupWindow();
            accountPopup.setContentView(view);
            accountPopup.setWidth(Functions.dip2px(this, 220));
            accountPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            accountPopup.setFocusable(true);
            accountPopup.setOutsideTouchable(false);
            ColorDrawable cd = new ColorDrawable(Functions.getColor(this, "belvaza_transparent"));
            accountPopup.setBackgroundDrawable(cd);
        }
        accountPopup.showAsDropDown(accountAnchor, 0, Functions.dip2px(this, 5));
    }

    /**
     * Closes the region popup only if it was created and is showing.
     */
    public void dismissAreaPopup() {
        if (areaPopup != null && areaPopup.isShowing()) {
            areaPopup.dismiss();
        }
    }


    /**
     * Inflates the stub for one tab, binds that panel's views and listeners, and stores the root
     * in tabViews. Each branch is guarded by its layout being null, so a stub is inflated at most
     * once. The method returns null for a tab that is already inflated or has no branch.
     */
    private View inflateTab(int tab) {
        if (tab == TAB_PWD && accountLayout == null) {
            LogUtil.logInfo("账号密码 inflate");
            accountLayout = (RelativeLayout) accountStub.inflate();
            accountAnchor = accountLayout.findViewById(getIdByName("relPhone"));
            accountPhoneEdit = accountLayout.findViewById(getIdByName("etAccount"));
            accountPwdEdit = accountLayout.findViewById(getIdByName("etAccountPwd"));
            accountLoginButton = accountLayout.findViewById(getIdByName("btnAccountLogin"));
            registerText = accountLayout.findViewById(getIdByName("tvRegister"));
            forgetText = accountLayout.findViewById(getIdByName("tvForget"));
            pwdAreaText = accountLayout.findViewById(getIdByName("tvPwdArea"));
            showHideImage = accountLayout.findViewById(getIdByName("imgShowHide"));
            accountSelectImage = accountLayout.findViewById(Functions.getIdId(this, "imgAccountSelect"));
            accountLoginButton.addEditText(accountPhoneEdit).addEditText(accountPwdEdit);

            // Resizes the account list in case the popup was built before this panel existed.
            resizeAccountList();
            accountLoginButton.setOnClickListener(clickListener);
            registerText.setOnClickListener(clickListener);
            forgetText.setOnClickListener(clickListener);
            pwdAreaText.setOnClickListener(clickListener);
            showHideImage.setOnClickListener(clickListener);
            accountSelectImage.setOnClickListener(clickListener);
            tabViews[TAB_PWD] = accountLayout;
            // Colours the register link text red from character 6 to the end, leaving the first
            // six characters in their default colour.
            SpannableStringBuilder sb = new SpannableStringBuilder(Functions.getResString(this, "btnRegisteTxt3"));
            sb.setSpan(new ForegroundColorSpan(Functions.getColorResource(this, Functions.getResColorId(this,"belvaza_text_red"))), 6, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            registerText.setText(sb);
            return accountLayout;
        } else if (tab == TAB_FAST && fastLayout == null) {
            LogUtil.logInfo("快捷登录 inflate");
            fastLayout = (LinearLayout) fastStub.inflate();
            fastAnchor = fastLayout.findViewById(getIdByName("layFastPhone"));
            fastAreaText = fastLayout.findViewById(getIdByName("tvFastArea"));

            fastProtocolTextView = fastLayout.findViewById(getIdByName("tvFastProtocol"));
            fastPhoneEdit = fastLayout.findViewById(getIdByName("etFastPhone"));
            fastCodeEdit = fastLayout.findViewById(getIdByName("etFastCode"));

            fastSmsButton = fastLayout.findViewById(getIdByName("btnFastSMS"));
            fastLoginButton = fastLayout.findViewById(getIdByName("btnFastLogin"));
            wxImage = fastLayout.findViewById(getIdByName("imgWx"));
            qqImage = fastLayout.findViewById(getIdByName("imgQQ"));
            syLoginImage = fastLayout.findViewById(getIdByName("imgSyLogin"));
            fastCheck = fastLayout.findViewById(getIdByName("btnFastCheck"));

            wxImage.setOnClickListener(clickListener);
            qqImage.setOnClickListener(clickListener);
            fastAreaText.setOnClickListener(clickListener);
            fastSmsButton.setOnClickListener(clickListener);
            fastLoginButton.setOnClickListener(clickListener);
            fastLoginButton.addEditText(fastPhoneEdit).addEditText(fastCodeEdit);
            syLoginImage.setOnClickListener(clickListener);

            // The agreement box starts checked when the user has accepted the fast-login protocol
            // before. Otherwise it must be ticked before fast, WeChat or QQ login.
            boolean fastProtocol = UserStorage.isFastLoginProtocol();
            // Third-party login icons are hidden when ThirdPlatformUtils reports that platform is
            // not needed.
            if (!ThirdPlatformUtils.getInstance().isNeedWechat()) {
                wxImage.setVisibility(View.GONE);
            }
            if (!ThirdPlatformUtils.getInstance().isNeedQQ()) {
                qqImage.setVisibility(View.GONE);
            }
            if (fastProtocol) {
                fastCheck.setChecked(true);
            }
            tabViews[TAB_FAST] = fastLayout;
            setAgreementLinks(fastProtocolTextView);
            return fastLayout;
        } else if (tab == TAB_REGISTER && smsLayout == null) {
            LogUtil.logInfo("短信验证码 inflate");
            smsLayout = (LinearLayout) smsStub.inflate();
            smsAnchor = smsLayout.findViewById(getIdByName("laySMSPhone"));
            smsAreaText = smsLayout.findViewById(getIdByName("tvSMSArea"));
            registerPhoneEdit = smsLayout.findViewById(getIdByName("etRegistePhone"));

            smsButton = smsLayout.findViewById(getIdByName("btnSMS"));

            smsAreaText.setOnClickListener(clickListener);
            smsButton.setOnClickListener(clickListener);
            tabViews[TAB_REGISTER] = smsLayout;
            return tabViews[TAB_REGISTER];
        } else if (tab == TAB_SMS && registerLayout == null) {
            LogUtil.logInfo("注册界面 inflate");
            registerLayout = (LinearLayout) registerStub.inflate();
            registerTipText = registerLayout.findViewById(getIdByName("tvRegisteTip"));
            registerCodeEdit = registerLayout.findViewById(getIdByName("etRegisteCode"));
            registerSmsButton = registerLayout.findViewById(getIdByName("btnRegisteSMS"));
            registerPwdEdit = registerLayout.findViewById(getIdByName("etRegistePwd"));
            confirmPwdEdit = registerLayout.findViewById(getIdByName("etRegistePwdConfirm"));
            registerCheck = registerLayout.findViewById(getIdByName("btnCheck"));
            protocolTextView = registerLayout.findViewById(getIdByName("tvProtocol"));

            registerButton = registerLayout.findViewById(getIdByName("btnRegisterConfirm"));
            registerButton.addEditText(registerCodeEdit).addEditText(registerPwdEdit).addEditText(confirmPwdEdit);
            registerSmsButton.setOnClickListener(clickListener);
            registerButton.setOnClickListener(clickListener);
            setAgreementLinks(protocolTextView);
            tabViews[TAB_SMS] = registerLayout;
            return tabViews[TAB_SMS];
        } else if (tab == TAB_PROTOCOL && protocolLayout == null) {
            LogUtil.logInfo("协议 inflate");
            protocolLayout = (LinearLayout) protocolStub.inflate();
            webView = protocolLayout.findViewById(getIdByName("webView"));
            protocolButton = protocolLayout.findViewById(getIdByName("btnProtocol"));
            protocolButton.setOnClickListener(clickListener);
            tabViews[TAB_PROTOCOL] = protocolLayout;
            return tabViews[TAB_PROTOCOL];
        } else if (tab == TAB_FORGET && forgetLayout == null) {
            LogUtil.logInfo("忘记密码 inflate");
            forgetLayout = (LinearLayout) forgetStub.inflate();
            forgetAnchor = forgetLayout.findViewById(getIdByName("layForgetPhone"));
            forgetAreaText = forgetLayout.findViewById(getIdByName("tvForgetArea"));
            forgetPhoneEdit = forgetLayout.findViewById(getIdByName("etForgetPhone"));
            forgetCodeEdit = forgetLayout.findViewById(getIdByName("etForgetCode"));
            forgetSmsButton = forgetLayout.findViewById(getIdByName("btnForgetSMS"));
            forgetPwdEdit = forgetLayout.findViewById(getIdByName("etForgetPwd"));
            forgetButton = forgetLayout.findViewById(getIdByName("btnForgetComfirm"));
            forgetAreaText.setOnClickListener(clickListener);
            forgetSmsButton.setOnClickListener(clickListener);
            forgetButton.setOnClickListener(clickListener);
            forgetButton.addEditText(forgetPhoneEdit).addEditText(forgetCodeEdit).addEditText(forgetPwdEdit);
            tabViews[TAB_FORGET] = forgetLayout;
            return tabViews[TAB_FORGET];
        } else if (tab == TAB_ACTIVATION && activationLayout == null) {
            LogUtil.logInfo("邀请码 inflate");
            activationLayout = (LinearLayout) activationStub.inflate();
            activationBackImage = activationLayout.findViewById(getIdByName("imgActivationBack"));
            activationCodeEdit = activationLayout.findViewById(getIdByName("etActivationCode"));
            activationButton = activationLayout.findViewById(getIdByName("btnActivation"));

            activationBackImage.setOnClickListener(clickListener);
            activationButton.setOnClickListener(clickListener);
            activationButton.addEditText(activationCodeEdit);
            tabViews[TAB_ACTIVATION] = activationLayout;
            return tabViews[TAB_ACTIVATION];
        }
        return null;
    }

    /**
     * Builds the region list popup once and shares it among all panels. A pick sets regionCode and
     * relies on updateAreaText, which uses currentTab to decide which label changes. Only the
     * anchor argument decides where the popup appears.
     */
    public void showRegionPopup(View anchor, TextView textView) {
        if (areaPopup == null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(Functions.getResLayoutId(this, "belvaza_area_choose"), null);
            regionList = view.findViewById(getIdByName("lvArea"));
            regionAdapter = new RegionAdapter(this, regions);
            regionList.setAdapter(regionAdapter);
            regionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
                    Log.e(regions.get(postion).getNameZhCn(), regions.get(postion).getRegionNo());
                    regionCode = regions.get(postion).getRegionNo();
                    updateAreaText();
                    areaPopup.dismiss();
                }
            });
            areaPopup = new PopupWindow();
            areaPopup.setContentView(view);
            areaPopup.setWidth(Functions.dip2px(this, 220));
            areaPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            areaPopup.setFocusable(true);
            areaPopup.setOutsideTouchable(false);
            ColorDrawable cd = new ColorDrawable(Functions.getColor(this, "belvaza_transparent"));
            areaPopup.setBackgroundDrawable(cd);
        }
        areaPopup.showAsDropDown(anchor, 0, Functions.dip2px(this, 5));
    }

    /**
     * Sets the header title and also refreshes the active panel's area label. The login tabs get
     * an empty title because the logo shows instead. Tabs without a case, such as activation, also
     * get an empty title.
     */
    private void updateTitle(int tab) {
        String title = "";
        switch (tab) {
            case TAB_PWD:
                title = "";
                pwdAreaText.setText("+ " + regionCode);
                break;
            case TAB_FAST:
                title = "";
                break;
            case TAB_FORGET:
                title = Functions.getResourceStr(ResourceIds.StringIds.tvFindPwdTxt);
                forgetAreaText.setText("+ " + regionCode);
                break;
            case TAB_REGISTER:
            case TAB_SMS:
                title = Functions.getResourceStr(ResourceIds.StringIds.btnRegisteTxt);
                // smsAreaText is null when TAB_SMS is reached without the phone step ever being
                // inflated, so it is checked before use.
                if (smsAreaText != null) {
                    smsAreaText.setText("+ " + regionCode);
                }
                break;
            case TAB_PROTOCOL:
                // The flag comes from the tapped AgreementSpan: the user-agreement link passes
                // true and picks the user-agreement title. The two privacy links pass false and
                // get the privacy title.
                if (isChildPolicy) {
                    title = Functions.getResourceStr(ResourceIds.StringIds.belvazaUserAgreement);
                } else {
                    title = Functions.getResourceStr(ResourceIds.StringIds.belvazaPrivacyAgreement);
                }
                break;
        }
        titleText.setText(title);
    }

    /**
     * One listener serves every clickable view. It resolves resource ids by name on each click and
     * compares them with the clicked view's id. A branch may touch only the views of the panel its
     * button lives on.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == getIdByName("tvPwd")) {
                switchTab(TAB_PWD);
            } else if (id == getIdByName("tvFast")) {
                switchTab(TAB_FAST);
            } else if (id == getIdByName("tvRegister")) {
                //进入注册
                switchTab(TAB_REGISTER);
            } else if (id == getIdByName("btnSMS")) {
                //发送注册短信
                if (TextUtils.isEmpty(registerPhoneEdit.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResourceIds.StringIds.belvazaSdkPhoneNumError2));
                } else if (!Functions.isMobileNum(regionCode, registerPhoneEdit.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResourceIds.StringIds.belvazaSdkPhoneNumError));
                } else {
                    requestSmsCode(registerPhoneEdit.getText().toString(), "regist");
                }
            } else if (id == getIdByName("btnRegisteSMS")) {
                //注册界面点击发送短信
                requestSmsCode(registerPhoneEdit.getText().toString(), "regist");
            } else if (id == getIdByName("btnRegisterConfirm")) {
                //提交注册
                if (!registerCheck.isChecked()) {
                    ToastUtils.show(getStringByName("ys4funAgreementTips"));
                    return;
                }
                if (!registerPwdEdit.getText().toString().equals(confirmPwdEdit.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResourceIds.StringIds.belvazaNewPwdNotSame));
                    return;
                }
                if (!Functions.checkPwd(registerPwdEdit.getText().toString())) {
                    ToastUtils.show(getStringByName("tvPwdTipTxt"));
                    return;
                }
                presenter.register(regionCode, registerPhoneEdit.getText().toString(), registerCodeEdit.getText().toString(), registerPwdEdit.getText().toString(), "");
            } else if (id == getIdByName("tvProtocol")) {
                //协议界面
                switchTab(TAB_PROTOCOL);
            } else if (id == getIdByName("btnProtocol")) {
                // Leaves the agreement page for the panel that opened it.
                switchTab(previousTab);
            } else if (id == getIdByName("imgBack")) {
                // Back goes from the phone step or reset form to password login, and from the code
                // step to the phone step. Other tabs hide this arrow.
                if (currentTab == TAB_REGISTER || currentTab == TAB_FORGET) {
                    switchTab(TAB_PWD);
                } else if (currentTab == TAB_SMS) {
                    switchTab(TAB_REGISTER);
                }
                //返回
            } else if (id == getIdByName("btnAccountLogin")) {
                verifyAndLogin();
            } else if (id == getIdByName("btnFastSMS")) {
                //短信验证码登录或 快捷登录

                if (TextUtils.isEmpty(fastPhoneEdit.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResourceIds.StringIds.belvazaSdkPhoneNumError2));
                } else if (!Functions.isMobileNum(regionCode, fastPhoneEdit.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResourceIds.StringIds.belvazaSdkPhoneNumError));
                } else {
                    // The "login" type tells requestSms to put a received code into the fast-login
                    // code field.
                    requestSmsCode(fastPhoneEdit.getText().toString(), "login");
                }
            } else if (id == getIdByName("btnFastLogin")) {
                // Fast login needs the agreement box; the SMS code is passed to the presenter
                // without a local check.
                if (!fastCheck.isChecked()) {
                    ToastUtils.show(getStringByName("ys4funAgreementTips"));
                    return;
                }
                //快捷登录
                presenter.fastLogin(regionCode, fastPhoneEdit.getText().toString(), fastCodeEdit.getText().toString());
            } else if (id == getIdByName("imgClose")) {
                // If this closes the login window, onDestroy still sees showExitTip as true and
                // reports the login as cancelled.
                ActivityStack.finishTop();
            } else if (id == getIdByName("tvForget")) {
                //忘记密码
                switchTab(TAB_FORGET);
            } else if (id == getIdByName("btnForgetComfirm")) {
                // The reset form checks only that the phone is present and that the new password
                // is strong enough; the code is sent as typed.
                if (TextUtils.isEmpty(forgetPhoneEdit.getText().toString())) {
                    ToastUtils.show(getStringByName("belvaza_sdk_phone_num_error2"));
                    return;
                }
                if (!Functions.checkPwd(forgetPwdEdit.getText().toString())) {
                    ToastUtils.show(getStringByName("tvPwdTipTxt"));
                    return;
                }
                presenter.resetPassword(regionCode, forgetPhoneEdit.getText().toString(), forgetCodeEdit.getText().toString(), forgetPwdEdit.getText().toString());
            } else if (id == getIdByName("btnForgetSMS")) {
                if (TextUtils.isEmpty(forgetPhoneEdit.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResourceIds.StringIds.belvazaSdkPhoneNumError2));
                    return;
                }
                if (!Functions.isMobileNum(regionCode, forgetPhoneEdit.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResourceIds.StringIds.belvazaSdkPhoneNumError));
                    return;
                }
                // The "password" type routes an upstream SMS result into forgetCodeEdit.
                requestSmsCode(forgetPhoneEdit.getText().toString(), "password");
            } else if (id == getIdByName("btnActivation")) {
                //邀请码
                presenter.bindActivationCode(activationCodeEdit.getText().toString(), loginResult, isTourist, loginResult.getData().getToken());
            } else if (id == getIdByName("tvForgetArea")) {
                // Each region selector opens the shared popup under its own phone row.
                showRegionPopup(forgetAnchor, forgetAreaText);
            } else if (id == getIdByName("tvFastArea")) {
                showRegionPopup(fastAnchor, fastAreaText);
            } else if (id == getIdByName("tvSMSArea")) {
                showRegionPopup(smsAnchor, smsAreaText);
            } else if (id == getIdByName("tvPwdArea")) {
                showRegionPopup(accountAnchor, pwdAreaText);
            } else if (id == getIdByName("imgActivationBack")) {
                // Leaving activation clears the typed code so a later visit starts empty.
                activationCodeEdit.setText("");
                switchTab(TAB_PWD);
            } else if (id == getIdByName("imgSyLogin")) {
                //登录
                OneKeyLoginHelper.requestAuth(new BelvaZaSyAuthCallback() {
                    @Override
                    public void authSuccess() {
                        showExitTip = false;
                        ActivityStack.finishTop();
                    }

                    @Override
                    public void authFailed() {
                        ToastUtils.show(Functions.getResourceStr(ResourceIds.StringIds.belvazaSyFailedTips));
                    }
                });
            } else if (id == Functions.getIdId(LoginActivity.this, "imgAccountSelect")) {
                showAccountPopup();
            } else if (id == Functions.getIdId(LoginActivity.this,"imgShowHide")) {
                // When the password is visible it is masked again with the closed-eye icon, and
                // when masked it is shown as plain text with the open-eye icon. The flag is
                // flipped afterwards.
                if (pwdVisible) {
                    accountPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showHideImage.setBackgroundResource(Functions.getDrawableId(LoginActivity.this,"belvaza_eye_close"));
                } else {
                    accountPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showHideImage.setBackgroundResource(Functions.getDrawableId(LoginActivity.this,"belvaza_eye_open"));
                }
                pwdVisible = !pwdVisible;
            } else if (id == Functions.getIdId(LoginActivity.this,"imgWx")) {
                //微信登录
                if (!fastCheck.isChecked()) {
                    ToastUtils.show(getStringByName("ys4funAgreementTips"));
                    return;
                }
                ThirdPlatformUtils.getInstance().loginByThirdPlatform(getActivity(), "weixin", new ThirdPlatformCallback<HashMap>() {
                    @Override
                    public void onSuccess(final HashMap data) {
                        // Results are handled through runOnUiThread, so UI and presenter work
                        // happen on the main thread whichever thread the callback arrives on. The
                        // open id, union id, nickname and icon are read from the result map, then
                        // sent with an empty fourth value and the local MAC address.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                String openId = data.get("openid").toString();
                                String unionId = data.get("unionid").toString();
                                String nick = data.get("nick").toString();
                                String icon = data.get("icon").toString();
                                LogUtil.logInfo("openId: " + openId + "   unionId: " + unionId + "   nickName: " + nick);
                                presenter.thirdPartyLogin("weixin", openId, unionId, "", nick, icon, Functions.getLocalMacAddress());
                            }
                        });

                    }

                    @Override
                    public void onFailure(final String error) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                ToastUtils.show(error);
                            }
                        });

                    }
                });
            } else if (id == Functions.getIdId(LoginActivity.this,"imgQQ")) {
                //qq登录
                if (!fastCheck.isChecked()) {
                    ToastUtils.show(getStringByName("ys4funAgreementTips"));
                    return;
                }
                ThirdPlatformUtils.getInstance().loginByThirdPlatform(getActivity(), "qq", new ThirdPlatformCallback<HashMap>() {
                    @Override
                    public void onSuccess(final HashMap data) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                String openId = data.get("openid").toString();
                                String unionId = data.get("unionid").toString();
                                String nick = data.get("nick").toString();
                                String icon = data.get("icon").toString();
                                LogUtil.logInfo("openId: " + openId + "   unionId: " + unionId + "   nickName: " + nick);
                                presenter.thirdPartyLogin("qq", openId, unionId, "", nick, icon, Functions.getLocalMacAddress());
                            }
                        });

                    }

                    @Override
                    public void onFailure(final String error) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                ToastUtils.show(error);
                            }
                        });
                    }
                });
            }
        }
    };

    /**
     * Relays rotation to the captcha dialog and resizes the window for the new orientation.
     */
    @Override
    protected void onOrientationChanged(int orientation) {

        geetestHelper.changeDialogLayout();
        adjustWindowSize(orientation);
    }

    /**
     * Runs the captcha before asking the presenter for an SMS code. The type string ("regist",
     * "login" or "password") goes along, and onSmsCodeFailed and requestSms later use it to pick
     * the panel. When verification is skipped the request goes out with a null bean.
     */
    private void requestSmsCode(final String phone, final String type) {
        geetestHelper.startVerify(new GeetestCallback() {
            @Override
            public void onVerifyClosed(int status) {

            }

            @Override
            public void onVerifySuccess(GeetestVerifySuccessBean geetestVerifySuccessBean) {
                presenter.requestSmsCode(regionCode, phone, type, geetestVerifySuccessBean);
            }

            @Override
            public void onVerifyFailed(String msg) {

            }

            @Override
            public void onVerifyError(String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onVerifySkipped() {
                presenter.requestSmsCode(regionCode, phone, type, null);
            }
        });
    }

    /**
     * Clickable agreement link that opens its URL inside the activity's protocol panel instead of
     * leaving the screen.
     */
    public class AgreementSpan extends ClickableSpan {
        private String linkUrl;
        private boolean isChildPolicy;

        public AgreementSpan(String linkUrl, boolean isChildPolicy) {
            this.linkUrl = linkUrl;
            this.isChildPolicy = isChildPolicy;
        }

        /**
         * Writes the URL and flag into the activity before switching, because switchTab reads
         * agreementUrl and updateTitle reads isChildPolicy.
         */
        @Override
        public void onClick(View view) {
            agreementUrl = linkUrl;
            LoginActivity.this.isChildPolicy = isChildPolicy;
            switchTab(TAB_PROTOCOL);
        }

        /**
         * Every link is drawn in the same fixed red and underlined.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#E83E2C"));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Turns the three agreement phrases in the protocol text into clickable spans. The privacy URL
     * is built by formatting the mix app id into its resource string. Each span covers the last
     * occurrence of its phrase, and its length (8, 10 and 10) matches the character count of that
     * phrase. Every phrase must be present in the text, since a -1 index makes setSpan throw.
     * LinkMovementMethod is what makes the spans respond to taps.
     */
    private void setAgreementLinks(TextView textView) {
        String content = getStringByName("tvProtocolTxt");
        String userUrl = getStringByName("agreement_user_url");
        String privateUrl = String.format(getStringByName("agreement_privacy_url"), Functions.getMixAppId());
        String childUrl = getStringByName("agreement_child_privacy_url");
        SpannableString ss = new SpannableString(content);
        int index1 = content.lastIndexOf("示例科技用户协议");
        int index2 = content.lastIndexOf("示例科技用户隐私政策");
        int index3 = content.lastIndexOf("示例科技儿童隐私政策");
        ss.setSpan(new AgreementSpan(userUrl, true), index1, index1 + 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AgreementSpan(privateUrl, false), index2, index2 + 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AgreementSpan(childUrl, false), index3, index3 + 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Marks the login as handed off, keeps the result, then either diverts to the logoff dialog or
     * fetches the indulge-limit config. onIndulgeLimitLoaded completes the login after that.
     */
    @Override
    public void onLoginSuccess(BelvaZaLoginResult loginResult) {
        LogUtil.logInfo("登录成功");
        showExitTip = false;
        this.loginResult = loginResult;
        //检测是否注销
        if (loginResult.getData().getLogoffApply() != null && (loginResult.getData().getLogoffApply().getDealStatus().equals("undeal") || loginResult.getData().getLogoffApply().getDealStatus().equals("contacted"))) {
            LogoffDialog.start(this, loginResult);
            ActivityStack.finishTop();
            return;
        }
        presenter.getIndulgeLimitConfig();
    }

    @Override
    public void onIndulgeLimitLoaded(BelvaZaIndulgeLimitCfgInfo indulgeLimitCfgInfo) {
        // Login is only reported to the SDK once both the login result and its limit config are
        // available.
        BelvazaApi.getInstance().loginSuccessed(loginResult, indulgeLimitCfgInfo);
        ActivityStack.finishTop();
    }

    @Override
    public void onConfigError(String tips) {
        // Only a toast is shown and the window stays open. showExitTip was already cleared by
        // onLoginSuccess, so closing later reports no cancellation.
        ToastUtils.show(tips);
    }

    @Override
    public void onSmsCodeSent() {
        ToastUtils.show(Functions.getResourceStr(ResourceIds.StringIds.phoneCodeSendTxt));
        // On the phone step, success first moves to the code step; that inflates registerSmsButton
        // before its countdown starts. On the other tabs the panel's own button restarts its
        // countdown, reset then start.
        if (currentTab == TAB_REGISTER) {
            switchTab(TAB_SMS);
            showRegisterTip(registerPhoneEdit.getText().toString());
            registerSmsButton.reset();
            registerSmsButton.start();
        } else if (currentTab == TAB_FAST) {
            fastSmsButton.reset();
            fastSmsButton.start();
        } else if (currentTab == TAB_FORGET) {
            forgetSmsButton.reset();
            forgetSmsButton.start();
        } else if (currentTab == TAB_SMS) {
            registerSmsButton.reset();
            registerSmsButton.start();
        }
    }

    @Override
    public void onSmsCodeFailed(int errorCode, final String type, final String phone, String errorMsg) {
        // SMS_REQUEST_CODE switches to the upstream SMS path: sendSms fetches the details and
        // requestSms starts the verification. Any other error is only shown as a toast.
        if(errorCode == SmsVerifyManager.SMS_REQUEST_CODE){
            showLoading();
            BelvaZaRemoteApi.sendSms(regionCode, phone, type, new BelvaZaCallBack<MOSMS>() {
                @Override
                public void onSuccess(MOSMS result) {
                    hideLoading();
                    requestSms(result, type, phone);
                }

                @Override
                public void onFailure(int code, String message) {
                    hideLoading();
                    ToastUtils.show(message);
                }
            });
        }else {
            ToastUtils.show(errorMsg);
        }
    }

    @Override
    public void onChangeBindRequired(String response) {
        // Hands the response to the change-bind dialog and closes the login window without a
        // cancel report.
        showExitTip = false;
        ChangeBindTipsDialog.start(this, response);
        ActivityStack.finishTop();
    }

    /**
     * Runs SmsVerifyManager's upstream flow and puts the returned auth code into the field that
     * matches the type. For "regist" on the phone step it first switches to TAB_SMS, because
     * registerCodeEdit does not exist until that panel is inflated.
     */
    private void requestSms(MOSMS mosms, final String type, final String phone) {
        SmsVerifyManager.getInstance().startSmsVerify(this, regionCode, type, phone, mosms, new BelvaZaCallBack<MOSMS>() {
            @Override
            public void onSuccess(MOSMS sms) {
                if (type.equals("login")) {
                    fastCodeEdit.setText(sms.getAuthCode());
                } else if (type.equals("password")) {
                    forgetCodeEdit.setText(sms.getAuthCode());
                } else if (type.equals("regist")) {
                    if (currentTab == TAB_REGISTER) {
                        switchTab(TAB_SMS);
                        showRegisterTip(registerPhoneEdit.getText().toString());
                    }
                    registerCodeEdit.setText(sms.getAuthCode());
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }



    @Override
    public void onThirdBindRequired(ThirdBindInfoDetail info) {
        // Opens the bind screen with the third-party info and closes this window without reporting
        // a cancellation.
        showExitTip = false;
        Bundle bundle = new Bundle();
        // BelvaZaOtherActivity shows ChangeBindFragment for type 7.
        bundle.putInt("BUNDLE_TYPE", 7);
        bundle.putParcelable("BUNDLE_BIND", info);
        Intent intent = new Intent(this, BelvaZaOtherActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        ActivityStack.finishTop();
    }

    @Override
    public void onInviteRequired(BelvaZaLoginResult loginResult, boolean isTourist) {
        // Keeps the pending login and tourist flag for the activation button, then shows the
        // invitation-code panel.
        this.loginResult = loginResult;
        this.isTourist = isTourist;

        switchTab(TAB_ACTIVATION);
    }

    @Override
    public void showLoading() {
        // Shows the shared loading dialog with an empty message; hideLoading closes the same
        // instance.
        loadingDialog.showLoading("");
    }

    @Override
    public Activity getActivity() {
        // Gives the presenter and the third-party callbacks this activity as their context.
        return this;
    }
}
