/*
 * Shows the account center dialog: a menu grid on the main page, plus sub-pages for change
 * password, third-party binding, the agreement list and the agreement web view. Each sub-page is
 * inflated once into bottomLayout and switched by visibility through switchPage. initData looks up
 * the shared views and builds the web, bind-info and agreement layouts; initView then builds the
 * menu from login state and configuration. On each resume a logged-in user's info is fetched
 * through the presenter. onUserInfoLoaded then stores the phone, region and binding state, builds
 * the change-password form and adds the password and real-name items. currentPage and
 * protocolState decide what the back and close icons do.
 */
package com.belvaza.sdk.ui.screen.usercenter;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.callback.BelvaZaExitCallBack;
import com.belvaza.sdk.callback.BelvaZaGameUserInfoCallback;
import com.belvaza.sdk.geetest.GeetestCallback;
import com.belvaza.sdk.geetest.GeetestVerifier;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.MOSMS;
import com.belvaza.sdk.model.ThirdBindInfoDetail;
import com.belvaza.sdk.model.BelvaZaEvent;
import com.belvaza.sdk.model.BelvaZaUserInfo2;
import com.belvaza.sdk.model.BelvaZaUserInfoDetail;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.ConfigManager;
import com.belvaza.sdk.tools.ExitCallbackHolder;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.LoginFlowManager;
import com.belvaza.sdk.tools.ResourceIds;
import com.belvaza.sdk.tools.SmsVerifyManager;
import com.belvaza.sdk.tools.SobotUtils;
import com.belvaza.sdk.tools.ThirdPlatformUtils;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.tools.UserStorage;
import com.belvaza.sdk.tools.BelvaZaRemoteApi;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.realname.auth.RealNameAuthFragment;
import com.belvaza.sdk.ui.screen.unbind.UnbindDialog;
import com.belvaza.sdk.view.CountDownButton;
import com.belvaza.sdk.view.EditTextRelateButton;
import com.belvaza.wechat.impl.ThirdPlatformCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialog fragment that is its own click listener for every sub-page control and the view for
 * UserCenterPresenter; initView also registers it as the exit callback.
 */
public class UserCenterFragment
        extends BaseDialogFragment<UserCenterPresenter>
        implements View.OnClickListener, BelvaZaExitCallBack, UserCenterContract.UserCenterView
{
    private TextView tipsText;
    private ImageView closeImage;
    private ImageView backImage;

    /**
     * Change-password form. It stays null until user info with a non-empty phone has loaded, so
     * code touching its inputs either checks for null or runs only after that load.
     */
    private ScrollView changePwdLayout;
    private TextView changePwdTips;
    private TextView cancelAccountText;
    private CountDownButton smsButton;
    private EditTextRelateButton confirmButton;
    private EditText codeInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;

    /**
     * Container that every sub-page layout is added to; updateLayoutVisibility shows it only on
     * non-main pages.
     */
    private LinearLayout bottomLayout;
    private LinearLayout webLayout;
    private LinearLayout bindInfoLayout;
    private LinearLayout protocolLayout;

    private GridView menuGrid;
    private MenuAdapter menuAdapter;
    private TextView titleText;
    private TextView qqBindText;

    private ListView protocolList;
    private ProtocolAdapter protocolAdapter;

    private WebView webView;
    private Button protocolButton;

    private String reservedTextAlt;
    /**
     * Platform and open id passed to presenter.unbindThirdParty when imgBindConfirm is clicked.
     */
    private String unbindPlatform;
    private String unbindOpenId;
    private String reservedText;
    private boolean reservedFlag;
    private boolean reservedFlagAlt;
    /**
     * Set in applyUserInfo from the user's binding list; bindThirdPlatform uses them to choose
     * between showing an existing binding and starting a new third-party login.
     */
    private boolean hasWeixinBind;
    private boolean hasQqBind;
    /**
     * Written by switchPage: true on the main page, false on every sub-page.
     */
    private boolean isContentShown = true;

    /**
     * Set to PAGE_PROTOCOL when an agreement is opened from the list and to -1 when back returns
     * to the list, so back from that web page goes to the list rather than the main page.
     */
    private int protocolState;
    /**
     * Created in initView; showLoading and hideLoading go through it, so neither may run before
     * initView.
     */
    private LoadingDialog loadingDialog;
    /**
     * Created in initView and released in onDestroy.
     */
    private GeetestVerifier geetestVerifier;
    /**
     * Latest user detail from onUserInfoLoaded and null until then; the real-name item reads it
     * and is only added after a load has set it.
     */
    private BelvaZaUserInfoDetail userInfo;
    /**
     * Phone and region from the user info, used by the SMS request, the password reset, the tip
     * text and the phone verify screens.
     */
    private String phone;
    private String regionCode;

    /**
     * Menu item keys held in menuItems. They are boxed so menuItems.contains can find them, and
     * handleMenuClick compares them through intValue.
     */
    public static final Integer ITEM_CHANGE_PWD = 0;
    public static final Integer ITEM_REAL_NAME = 1;
    public static final Integer ITEM_FEEDBACK = 2;
    public static final Integer ITEM_PROTOCOL = 3;
    public static final Integer ITEM_EXIT_GAME = 5;
    public static final Integer ITEM_CUSTOMER_SERVICE = 6;
    public static final Integer ITEM_THIRD_BIND = 7;
    /**
     * Ordered keys behind the menu grid; the clicked grid position indexes into this list.
     */
    private List<Integer> menuItems;
    private LinearLayout weixinBindLayout;
    private LinearLayout qqBindLayout;
    private TextView weixinNickText;
    private TextView qqNickText;
    private TextView weixinUnbindText;
    private TextView qqUnbindText;
    private TextView weixinBindText;
    /**
     * Binding details kept from applyUserInfo and handed to UnbindDialog when that platform is
     * already bound.
     */
    private ThirdBindInfoDetail weixinBindInfo;
    private ThirdBindInfoDetail qqBindInfo;

    /**
     * Runs the Geetest check before requesting the password-reset SMS. A pass sends the
     * verification bean and a skipped check sends null. An error shows its message, and closing or
     * failing sends nothing.
     */
    private void verifySmsCaptcha() {
        geetestVerifier.startVerify(new GeetestCallback() {
            @Override
            public void onVerifySuccess(GeetestVerifySuccessBean dataBean) {
                presenter.sendSmsCode(regionCode, phone, "password", dataBean);
            }

            @Override
            public void onVerifyError(String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onVerifySkipped() {
                presenter.sendSmsCode(regionCode, phone, "password", null);
            }

            @Override
            public void onVerifyClosed(int status) {
            }

            @Override
            public void onVerifyFailed(String msg) {
            }
        });
    }

    /**
     * Logs out remotely and then restarts login whatever the result, so exiting still reaches
     * relogin when the logout request fails.
     */
    private void refreshAfterAction() {
        BelvaZaRemoteApi.logout(new BelvaZaCallBack() {
            @Override
            public void onSuccess(Object obj) {
                dismissDialog();
                LoginFlowManager.relogin();
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissDialog();
                LoginFlowManager.relogin();
            }
        });
    }

    /**
     * Both the bind and the unbind text of a platform lead here. If the platform is already bound,
     * it opens UnbindDialog with the stored details and a last argument of 1. Otherwise it runs
     * the third-party login and opens UnbindDialog with the returned openid, unionid, nick and
     * icon and a last argument of 0.
     */
    private void bindThirdPlatform(final String type) {
        ThirdBindInfoDetail detail = null;
        if (type.equals("weixin")) {
            detail = weixinBindInfo;
        } else if (type.equals("qq")) {
            detail = qqBindInfo;
        }
        if ((type.equals("weixin") && hasWeixinBind) || (type.equals("qq") && hasQqBind)) {
            UnbindDialog.start(getHostActivity(), type, detail.getHeadUrl(), detail.getNickName(), detail.getOpenId(), detail.getUnionId(), 1);
            return;
        }
        // Loading is shown before the login starts and hidden in both callbacks.
        showLoading();
        ThirdPlatformUtils.getInstance().loginByThirdPlatform(getHostActivity(), type, new ThirdPlatformCallback<HashMap>() {
            @Override
            public void onSuccess(final HashMap hashMap) {
                // Results are moved onto the UI thread before any dialog or toast is touched.
                getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        String openId = hashMap.get("openid").toString();
                        String unionId = hashMap.get("unionid").toString();
                        String nick = hashMap.get("nick").toString();
                        String icon = hashMap.get("icon").toString();
                        UnbindDialog.start(getHostActivity(), type, icon, nick, openId, unionId, 0);
                    }
                });
            }

            @Override
            public void onFailure(final String error) {
                getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ToastUtils.show(error);
                    }
                });
            }
        });
    }

    /**
     * The game supplies its user info map through the listener. The SDK adds recharge fields and a
     * fixed customField25, opens the customer service screen and closes this dialog. Without a
     * listener only an error is logged. Example: recharge code "A" gives vip "1,A", while an empty
     * code gives vip "0".
     */
    private void openCustomerService() {
        if (BelvazaApi.getInstance().getGameActionListener() != null) {
            BelvazaApi.getInstance().getGameActionListener().onSendGameUserInfo(new BelvaZaGameUserInfoCallback() {
                @Override
                public void sendGameUserInfo(Map<String, Object> map) {
                    Map<String, Object> map2;
                    // A null map from the game is replaced by an empty one so the SDK fields can
                    // still be added.
                    if (map == null) {
                        map2 = new HashMap<>();
                    } else {
                        map2 = map;
                    }
                    if (userInfo != null) {
                        map2.put("customField26", userInfo.getTotalRecharge());
                        if (!TextUtils.isEmpty(userInfo.getTotalRechargeCode())) {
                            map2.put("vip", "1," + userInfo.getTotalRechargeCode());
                        } else {
                            map2.put("vip", "0");
                        }
                    }
                    map2.put("customField25", "belvaza");
                    SobotUtils.getInstance().startService(getHostActivity(), map2);
                    dismissDialog();
                }
            });
        } else {
            LogUtil.logError("gameActionListener is Null return");
        }
    }

    /**
     * Agreement title keys in list order. Position i here matches AGREEMENT_* value i, which
     * switchPage uses to pick the URL.
     */
    private String[] protocolKeys = {"ys4funUserAgreement", "ys4funPrivacyAgreement", "ys4funChildPrivacyAgreement", "ys4funThirdAgreement", "ys4funInfoCollectionAgreement"};
    /**
     * Values for currentPage.
     */
    private final int PAGE_MAIN = 0;
    private final int PAGE_CHANGE_PWD = 1;
    private final int PAGE_ACCOUNT = 2;
    private final int PAGE_REAL_NAME = 3;
    private final int PAGE_WEB = 4;
    private final int PAGE_THIRD_BIND = 5;
    private final int PAGE_PROTOCOL = 6;
    /**
     * Agreement indices that switchPage receives as protocolIndex, taken from the agreement list
     * position.
     */
    private final int AGREEMENT_USER = 0;
    private final int AGREEMENT_PRIVACY = 1;
    private final int AGREEMENT_CHILD_PRIVACY = 2;
    private final int AGREEMENT_THIRD = 3;
    private final int AGREEMENT_INFO_COLLECTION = 4;
    private int currentPage = PAGE_MAIN;

    /**
     * Builds the agreement web page once and adds it hidden to bottomLayout, so bottomLayout must
     * already be found, as initData ensures.
     */
    private void initWebLayout() {
        if (webLayout == null) {
            webLayout = (LinearLayout) getLayoutInflater().inflate(ResourceIds.LayoutIds.webProtocolLayout, null);
            webView = webLayout.findViewById(getIdByName("webView"));
            protocolButton = webLayout.findViewById(getIdByName("btnProtocol"));
            protocolButton.setOnClickListener(this);
            bottomLayout.addView(webLayout);
            webLayout.setVisibility(View.GONE);
            webView.getSettings().setJavaScriptEnabled(true);
            // Page load ends the loading shown by switchPage. Every link the page follows opens in
            // an external app through ACTION_VIEW, and returning true keeps the WebView on the
            // agreement.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    hideLoading();
                    loadingDialog.dismissLoading();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // Before Lollipop the request's own string form is parsed in place of getUrl.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        intent.setData(Uri.parse(webResourceRequest.getUrl().toString()));
                    } else {
                        intent.setData(Uri.parse(webResourceRequest.toString()));
                    }
                    startActivity(intent);
                    return true;
                }
            });
        }
    }

    /**
     * Builds the third-party bind page once, hidden, with all four bind and unbind texts routed to
     * onClick.
     */
    private void initBindInfoLayout() {
        if (bindInfoLayout == null) {
            bindInfoLayout = (LinearLayout) getLayoutInflater().inflate(Functions.getResLayoutId(getHostActivity(), "belvaza_bind_info_layout"), null);
            weixinBindLayout = bindInfoLayout.findViewById(getIdByName("layBindWX"));
            qqBindLayout = bindInfoLayout.findViewById(getIdByName("layBindQQ"));
            weixinNickText = bindInfoLayout.findViewById(getIdByName("tvWXNick"));
            qqNickText = bindInfoLayout.findViewById(getIdByName("tvQQNick"));
            weixinBindText = bindInfoLayout.findViewById(getIdByName("tvWXBind"));
            qqBindText = bindInfoLayout.findViewById(getIdByName("tvQQBind"));
            weixinUnbindText = bindInfoLayout.findViewById(getIdByName("tvWXUnbind"));
            qqUnbindText = bindInfoLayout.findViewById(getIdByName("tvQQUnbind"));
            bottomLayout.addView(bindInfoLayout);
            weixinBindText.setOnClickListener(this);
            qqBindText.setOnClickListener(this);
            weixinUnbindText.setOnClickListener(this);
            qqUnbindText.setOnClickListener(this);
            bindInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the form only when a phone is known and no form exists yet. It is therefore first
     * built from onUserInfoLoaded, after applyUserInfo has set phone. The three inputs are
     * registered with the confirm button.
     */
    private void initChangePwdLayout() {
        if (changePwdLayout == null && !TextUtils.isEmpty(phone)) {
            changePwdLayout = (ScrollView) getLayoutInflater().inflate(Functions.getResLayoutId(getHostActivity(), "belvaza_change_pwd"), null);
            codeInput = changePwdLayout.findViewById(getIdByName("etCode"));
            newPwdInput = changePwdLayout.findViewById(getIdByName("etNewPwd"));
            confirmPwdInput = changePwdLayout.findViewById(getIdByName("etNewPwd2"));
            changePwdTips = changePwdLayout.findViewById(getIdByName("tvChangePwdTips"));
            smsButton = changePwdLayout.findViewById(getIdByName("btnSMS"));
            confirmButton = changePwdLayout.findViewById(getIdByName("btnConfirm"));
            bottomLayout.addView(changePwdLayout);
            smsButton.setOnClickListener(this);
            confirmButton.setOnClickListener(this);
            confirmButton.addEditText(codeInput).addEditText(newPwdInput).addEditText(confirmPwdInput);
            // Fills the tip with the not-yet-sent text and the masked phone.
            updatePwdTips(false);
            changePwdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the agreement list once. Tapping a row opens the web page for that position and
     * records that back should return to the list.
     */
    private void initProtocolLayout() {
        if (protocolLayout == null) {
            protocolLayout = (LinearLayout) getLayoutInflater().inflate(Functions.getResLayoutId(getHostActivity(), "belvaza_protocol_list"), null);
            protocolList = protocolLayout.findViewById(getIdByName("listViewProtocol"));
            protocolAdapter = new ProtocolAdapter(getHostActivity(), protocolKeys);
            protocolList.setAdapter(protocolAdapter);
            bottomLayout.addView(protocolLayout);
            protocolLayout.setVisibility(View.GONE);
            protocolList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    protocolState = PAGE_PROTOCOL;
                    switchPage(false, PAGE_WEB, position);
                }
            });
        }
    }

    /**
     * Opens the shared other-activity screen with type 3 and the phone.
     */
    private void openPhoneVerify() {
        Intent intent = new Intent(getHostActivity(), BelvaZaOtherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_TYPE", 3);
        bundle.putString("BUNDLE_PHNOE", phone);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Opens the same screen with type 6 and adds the region code.
     */
    private void openPhoneRegionVerify() {
        Intent intent = new Intent(getHostActivity(), BelvaZaOtherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_TYPE", 6);
        bundle.putString("BUNDLE_PHNOE", phone);
        bundle.putString("BUNDLE_REGION_CODE", regionCode);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Clears the inputs, stops the SMS countdown and restores the tip; it does nothing before the
     * form exists.
     */
    private void resetChangePwdForm() {
        if (changePwdLayout != null) {
            codeInput.setText("");
            newPwdInput.setText("");
            confirmPwdInput.setText("");
            smsButton.reset();
            updatePwdTips(false);
        }
    }


    @Override
    protected UserCenterPresenter createPresenter() {
        return new UserCenterPresenter();
    }

    /**
     * Builds the menu. Visitors get only PROTOCOL and no account-cancel link. Logged-in users get
     * PROTOCOL and EXIT_GAME, with FEEDBACK first when the global config enables it. Example for a
     * logged-in user with feedback, customer service and a bind platform: [PROTOCOL, EXIT_GAME]
     * becomes [FEEDBACK, PROTOCOL, EXIT_GAME], then [FEEDBACK, PROTOCOL, CUSTOMER_SERVICE,
     * EXIT_GAME], then [FEEDBACK, PROTOCOL, CUSTOMER_SERVICE, THIRD_BIND, EXIT_GAME].
     */
    @Override
    protected void initView() {
        Integer[] visitorItems = { ITEM_PROTOCOL };
        Integer[] loggedInItems = { ITEM_PROTOCOL, ITEM_EXIT_GAME };

        // menuGrid and cancelAccountText come from initData, which has to have run before this.
        if (AccountManager.getInstance().getCurrentUser() == null) {
            menuItems = new ArrayList<>(Arrays.asList(visitorItems));
            cancelAccountText.setVisibility(View.INVISIBLE);
        } else {
            menuItems = new ArrayList<>(Arrays.asList(loggedInItems));
            if (ConfigManager.getInstance().getGlobalConfig() != null && ConfigManager.getInstance().getGlobalConfig().isEnableFeedback()) {
                menuItems.add(0, ITEM_FEEDBACK);
            }
        }
        // Inserting at size - 1 keeps the last item last. A visitor's [PROTOCOL] becomes
        // [CUSTOMER_SERVICE, PROTOCOL].
        if (SobotUtils.getInstance().isNeedSobotSDK()) {
            menuItems.add(menuItems.size() - 1, ITEM_CUSTOMER_SERVICE);
        }
        if ((ThirdPlatformUtils.getInstance().isNeedWechat() || ThirdPlatformUtils.getInstance().isNeedQQ()) && AccountManager.getInstance().getCurrentUser() != null) {
            menuItems.add(menuItems.size() - 1, ITEM_THIRD_BIND);
        }
        // Only the visitor grid gets one column per item, which is two in the example above.
        if (AccountManager.getInstance().getCurrentUser() == null) {
            menuGrid.setNumColumns(menuItems.size());
        }
        menuAdapter = new MenuAdapter(getContext(), menuItems);
        menuGrid.setAdapter(menuAdapter);
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes menuItems, so the adapter must show the items in list
                // order.
                int key = menuItems.get(position);
                handleMenuClick(key);
            }
        });
        loadingDialog = new LoadingDialog(getHostActivity());
        // Registers this fragment as the holder's exit callback.
        ExitCallbackHolder.setCallback(this);
        geetestVerifier = new GeetestVerifier(getHostActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logTagged("centerFragment", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches every click by view id, with each id looked up by name.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back and close share one path. From a web page opened via the list, it returns to the
        // list. On the main page it closes the dialog. On PAGE_REAL_NAME it only switches
        // currentPage to PAGE_ACCOUNT. Anywhere else it returns to the main page and clears the
        // password form.
        if (id == getIdByName("imgBack") || id == getIdByName("imgClose")) {
            if (protocolState == PAGE_PROTOCOL) {
                protocolState = -1;
                switchPage(false, PAGE_PROTOCOL, -100);
                return;
            }
            if (currentPage == PAGE_MAIN) {
                dismissDialog();
            } else if (currentPage == PAGE_REAL_NAME) {
                setBindConfirmState(false);
            } else {
                switchPage(true, PAGE_MAIN, -100);
                resetChangePwdForm();
            }
        } else if (id == getIdByName("btnConfirm")) {
            // Both entries must match and pass Functions.checkPwd before the reset request is
            // sent; onPasswordReset and onResetPasswordFailed handle the outcome.
            if (!newPwdInput.getText().toString().equals(confirmPwdInput.getText().toString())) {
                ToastUtils.show(Functions.getResourceStr(ResourceIds.StringIds.belvazaNewPwdNotSame));
                return;
            } else if (!Functions.checkPwd(newPwdInput.getText().toString())) {
                ToastUtils.show(Functions.getResString(getHostActivity(), "tvPwdTipTxt"));
                return;
            } else {
                presenter.resetPassword(regionCode, phone, codeInput.getText().toString(), newPwdInput.getText().toString());
            }
        } else if (id == getIdByName("btnSMS")) {
            verifySmsCaptcha();
        } else if (id == getIdByName("tvPhone")) {
            // The phone row has no action here.
        } else if (id == getIdByName("imgBindCancel")) {
            setBindConfirmState(false);
        } else if (id == getIdByName("imgBindConfirm")) {
            presenter.unbindThirdParty(unbindPlatform, unbindOpenId);
        } else if (id == getIdByName("tvAccountCancel")) {
            // Requests the logoff page address, which onLogoffUrlLoaded opens.
            presenter.fetchLogoffUrl();
        } else if (id == getIdByName("btnProtocol")) {
            // The web page's own button goes back to the agreement list.
            switchPage(false, PAGE_PROTOCOL, -100);
        } else if (id == getIdByName("tvAntiAddictionTime")) {
            openOtherActivity(11);
        } else if (id == getIdByName("tvWXBind")) {
            bindThirdPlatform("weixin");
        } else if (id == getIdByName("tvQQBind")) {
            bindThirdPlatform("qq");
        } else if (id == getIdByName("tvWXUnbind")) {
            bindThirdPlatform("weixin");
        } else if (id == getIdByName("tvQQUnbind")) {
            bindThirdPlatform("qq");
        }
    }

    /**
     * Stops the SMS countdown and releases the verifier. Either may be null if the form was never
     * built or initView never ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (smsButton != null) {
            smsButton.reset();
        }
        if (geetestVerifier != null) {
            geetestVerifier.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(UserStorage.getToken())) {
            // 当前用户已登录才能请求后端更新数据
            if (AccountManager.getInstance().getCurrentUser() != null) {
                // 获取用户信息
                presenter.fetchUserInfo();
            }
        }
    }

    /**
     * Sizes the dialog once it has started, when getDialog has a window, using the current
     * orientation.
     */
    @Override
    public void onStart() {
        super.onStart();
        applyDialogWidth(getResources().getConfiguration().orientation);
    }

    @Override
    public void showError(String errorInfo) {
        ToastUtils.show(errorInfo);
    }

    /**
     * Looks up the shared views, then builds the sub-pages that need bottomLayout; the
     * change-password form waits for user info.
     */
    @Override
    protected void initData() {
        menuGrid = rootView.findViewById(getIdByName("gridView"));
        titleText = rootView.findViewById(getIdByName("tvTitle"));
        tipsText = rootView.findViewById(getIdByName("tvTips"));
        closeImage = rootView.findViewById(getIdByName("imgClose"));
        backImage = rootView.findViewById(getIdByName("imgBack"));
        changePwdTips = rootView.findViewById(getIdByName("tvChangePwdTips"));
        bottomLayout = rootView.findViewById(getIdByName("layBottom"));
        cancelAccountText = rootView.findViewById(getIdByName("tvAccountCancel"));
        initWebLayout();
        initBindInfoLayout();
        initProtocolLayout();
    }

    @Override
    public void reLogin() {
        dismissDialog();
    }

    @Override
    protected void initListener() {
        closeImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        cancelAccountText.setOnClickListener(this);
        rootView.findViewById(getIdByName("tvAntiAddictionTime")).setOnClickListener(this);
    }

    /**
     * Maps a menu key to its action. REAL_NAME reads userInfo, which is set before that item is
     * ever added.
     */
    private void handleMenuClick(int key) {
        if (key == ITEM_CHANGE_PWD.intValue()) {
            switchPage(false, PAGE_CHANGE_PWD, -100);
        } else if (key == ITEM_REAL_NAME.intValue()) {
            RealNameAuthFragment.startWithInfo(getHostActivity(), userInfo.getName(), userInfo.getCardNo());
        } else if (key == ITEM_FEEDBACK.intValue()) {
            openOtherActivity(10);
        } else if (key == ITEM_PROTOCOL.intValue()) {
            switchPage(false, PAGE_PROTOCOL, -100);
        } else if (key == ITEM_THIRD_BIND.intValue()) {
            switchPage(false, PAGE_THIRD_BIND, -100);
        } else if (key == ITEM_EXIT_GAME.intValue()) {
            SobotUtils.getInstance().close(getHostActivity());
            BelvaZaEvent event = new BelvaZaEvent();
            event.setType("gameEnd");
            BelvaZaRemoteApi.submitEventWithCallback(event, new BelvaZaCallBack() {
                @Override
                public void onSuccess(Object result) {
                    refreshAfterAction();
                }

                @Override
                public void onFailure(int code, String message) {
                    refreshAfterAction();
                }
            });
        } else if (key == ITEM_CUSTOMER_SERVICE.intValue()) {
            openCustomerService();
        }
    }


    /**
     * The main page shows the grid and tips and hides the sub-page container. The cancel-account
     * text is visible only for a logged-in user; otherwise it is INVISIBLE, which still reserves
     * its space. Other pages hide the grid, tips and cancel text entirely.
     */
    private void updateLayoutVisibility(boolean isMainPage) {
        if (isMainPage) {
            menuGrid.setVisibility(View.VISIBLE);
            if (AccountManager.getInstance().getCurrentUser() != null) {
                cancelAccountText.setVisibility(View.VISIBLE);
            } else {
                cancelAccountText.setVisibility(View.INVISIBLE);
            }
            tipsText.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            menuGrid.setVisibility(View.GONE);
            cancelAccountText.setVisibility(View.GONE);
            tipsText.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the other-activity screen with a type: 10 from the feedback item and 11 from the
     * anti-addiction time text.
     */
    private void openOtherActivity(int type) {
        Intent intent = new Intent(getHostActivity(), BelvaZaOtherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_TYPE", type);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismissLoading();
    }

    @Override
    public void antiAddictionLimit(String str) {
    }

    /**
     * After a reset, the form is cleared, a success toast is shown and the main page is restored.
     */
    @Override
    public void onPasswordReset() {
        resetChangePwdForm();
        ToastUtils.show(Functions.getResourceStr(ResourceIds.StringIds.updatePwdSuccess));
        switchPage(true, PAGE_MAIN, -100);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.belvazaUserCenter;
    }

    /**
     * Re-applies the dialog width on rotation.
     */
    @Override
    protected void onOrientationChanged(int orientation) {
        applyDialogWidth(orientation);
    }

    @Override
    public void exitGame() {
    }

    /**
     * Only changes currentPage; no view is shown or hidden here.
     */
    private void setBindConfirmState(boolean state) {
        if (state) {
            currentPage = PAGE_REAL_NAME;
        } else {
            currentPage = PAGE_ACCOUNT;
        }
    }

    @Override
    public void onResetPasswordFailed(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void onUnbindSuccess(String platform) {
    }

    /**
     * Sets currentPage first, then shows the matching layout. The main page restores the title,
     * resets the SMS countdown and tip, and shows close in place of back. Each sub-page hides the
     * menu and shows one child of bottomLayout. protocolIndex is read only for PAGE_WEB; other
     * callers pass -100.
     */
    private void switchPage(boolean isMainPage, int targetPage, int protocolIndex) {
        currentPage = targetPage;

        if (isMainPage) {
            updateLayoutVisibility(true);
            isContentShown = true;
            titleText.setText(Functions.getResourceStr(ResourceIds.StringIds.textViewValue10));
            if (smsButton != null) {
                smsButton.reset();
                updatePwdTips(false);
            }
            closeImage.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.GONE);
        } else {
            updateLayoutVisibility(false);
            isContentShown = false;

            // This branch uses the form directly; the menu item that leads here is only added once
            // the form exists.
            if (targetPage == PAGE_CHANGE_PWD) {
                titleText.setText(Functions.getResourceStr(ResourceIds.StringIds.belvazaUCChange));
                changePwdLayout.setVisibility(View.VISIBLE);
                webLayout.setVisibility(View.GONE);
                bindInfoLayout.setVisibility(View.GONE);
                protocolLayout.setVisibility(View.GONE);
                closeImage.setVisibility(View.GONE);
                backImage.setVisibility(View.VISIBLE);
                updatePwdTips(false);
            } else if (targetPage == PAGE_ACCOUNT) {
                titleText.setText(Functions.getResourceStr(ResourceIds.StringIds.belvazaUCBind));
                if (changePwdLayout != null) {
                    changePwdLayout.setVisibility(View.GONE);
                }
                webLayout.setVisibility(View.GONE);
                bindInfoLayout.setVisibility(View.GONE);
                protocolLayout.setVisibility(View.GONE);
            } else if (targetPage == PAGE_THIRD_BIND) {
                titleText.setText(getStringByName("ys4funThirdBindTitle"));
                if (changePwdLayout != null) {
                    changePwdLayout.setVisibility(View.GONE);
                }
                webLayout.setVisibility(View.GONE);
                bindInfoLayout.setVisibility(View.VISIBLE);
                protocolLayout.setVisibility(View.GONE);
                closeImage.setVisibility(View.GONE);
                backImage.setVisibility(View.VISIBLE);
                // Rebuilds the bind rows from the latest userInfo.
                refreshBindInfo();
            } else if (targetPage == PAGE_PROTOCOL) {
                titleText.setText(getStringByName("ys4funProtocolsTitle"));
                if (changePwdLayout != null) {
                    changePwdLayout.setVisibility(View.GONE);
                }
                webLayout.setVisibility(View.GONE);
                bindInfoLayout.setVisibility(View.GONE);
                protocolLayout.setVisibility(View.VISIBLE);
                closeImage.setVisibility(View.GONE);
                backImage.setVisibility(View.VISIBLE);
            } else if (targetPage == PAGE_WEB) {
                if (changePwdLayout != null) {
                    changePwdLayout.setVisibility(View.GONE);
                }
                bindInfoLayout.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                protocolLayout.setVisibility(View.GONE);
                closeImage.setVisibility(View.GONE);
                backImage.setVisibility(View.VISIBLE);

                String url = "";
                if (protocolIndex == AGREEMENT_USER) {
                    url = getStringByName("agreement_user_url");
                    titleText.setText(getStringByName("ys4funUserAgreement"));
                } else if (protocolIndex == AGREEMENT_PRIVACY) {
                    url = String.format(getStringByName("agreement_privacy_url"), Functions.getMixAppId());
                    titleText.setText(getStringByName("ys4funPrivacyAgreement"));
                } else if (protocolIndex == AGREEMENT_CHILD_PRIVACY) {
                    url = getStringByName("agreement_child_privacy_url");
                    titleText.setText(getStringByName("ys4funChildPrivacyAgreementTitle"));
                } else if (protocolIndex == AGREEMENT_THIRD) {
                    url = String.format(getStringByName("agreement_third_url"), Functions.getMixAppId());
                    titleText.setText(getStringByName("ys4funThirdAgreement"));
                } else if (protocolIndex == AGREEMENT_INFO_COLLECTION) {
                    url = String.format(getStringByName("agreement_info_collection_url"), Functions.getMixAppId());
                    titleText.setText(getStringByName("ys4funInfoCollectionAgreement"));
                }
                // Loading stays up until onPageFinished hides it.
                showLoading();
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Appends the app id and current token as query parameters, opens the result outside the app
     * and closes the dialog. Only the base address is logged.
     */
    @Override
    public void onLogoffUrlLoaded(String url) {
        String logoffUrl = url + "?gameAppId=" + Functions.getAppId()
                + "&gameToken=" + UserStorage.getToken();
        LogUtil.logInfo("注销url=" + url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(logoffUrl));
        startActivity(intent);
        dismissDialog();
    }

    @Override
    public void onUserInfoFailed(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showMessage(String str) {
    }

    @Override
    public void showLoading() {
        loadingDialog.showLoading("");
    }

    /**
     * First puts both rows in the unbound state: hint text in hint gray, bind shown and unbind
     * hidden. It then marks each platform found in userInfo's binding list with its nickname and
     * the unbind text. Rows for platforms the SDK does not need are hidden.
     */
    private void refreshBindInfo() {
        if (!ThirdPlatformUtils.getInstance().isNeedWechat()) {
            weixinBindLayout.setVisibility(View.GONE);
        }
        if (!ThirdPlatformUtils.getInstance().isNeedQQ()) {
            qqBindLayout.setVisibility(View.GONE);
        }

        weixinNickText.setText(getStringByName("ys4funUnbindStateTxt"));
        qqNickText.setText(getStringByName("ys4funUnbindStateTxt"));
        weixinNickText.setTextColor(Functions.getColor(getHostActivity(), "belvaza_edittext_hint_gray"));
        qqNickText.setTextColor(Functions.getColor(getHostActivity(), "belvaza_edittext_hint_gray"));
        weixinBindText.setVisibility(View.VISIBLE);
        qqBindText.setVisibility(View.VISIBLE);
        weixinUnbindText.setVisibility(View.GONE);
        qqUnbindText.setVisibility(View.GONE);

        if (userInfo != null && userInfo.getThirdBindInfo() != null) {
            for (ThirdBindInfoDetail bindInfo : userInfo.getThirdBindInfo()) {
                if (bindInfo.getPlatformType().equals("weixin")) {
                    weixinNickText.setText(bindInfo.getNickName());
                    weixinNickText.setTextColor(Functions.getColor(getHostActivity(), "belvaza_tab_text_gray"));
                    weixinBindText.setVisibility(View.GONE);
                    weixinUnbindText.setVisibility(View.VISIBLE);
                } else if (bindInfo.getPlatformType().equals("qq")) {
                    qqNickText.setText(bindInfo.getNickName());
                    qqNickText.setTextColor(Functions.getColor(getHostActivity(), "belvaza_tab_text_gray"));
                    qqBindText.setVisibility(View.GONE);
                    qqUnbindText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Landscape is 315dp and portrait 300dp; any other value leaves the window size alone. It does
     * nothing before the dialog exists.
     */
    private void applyDialogWidth(int orientation) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int dialogWidth = Functions.dip2px(getContext(), 315.0F);
                dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                int dialogWidth = Functions.dip2px(getContext(), 300.0F);
                dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showServerError(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void onLogoffUrlFailed(String message) {
        ToastUtils.show(message);
    }

    /**
     * Builds the tip text, then "+", the region, a space and the masked phone, and colors the tip
     * part. Example: region 86 gives "<tip>+86 <masked phone>". codeSent picks the after-send tip
     * over the before-send one.
     */
    private void updatePwdTips(boolean codeSent) {
        String resourceStr;
        if (codeSent) {
            resourceStr = Functions.getResourceStr(ResourceIds.StringIds.belvazaSdkPhoneSmsTip);
        } else {
            resourceStr = Functions.getResourceStr(ResourceIds.StringIds.belvazaSdkPhoneSmsTip2);
        }
        String str = resourceStr + "+" + regionCode + " " + Functions.hidePhoneNum(phone);
        Functions.setDifferentColorTextView(getContext(), changePwdTips, new String[]{resourceStr}, str, new String[]{"belvaza_tab_text_gray"});
    }

    /**
     * Stores the phone and region used by the password form, the SMS requests and the verify
     * screens. It also fills the welcome text and recomputes which platforms are bound.
     */
    private void applyUserInfo(BelvaZaUserInfoDetail info) {
        this.phone = info.getPhone();
        this.regionCode = info.getRegionNo();

        String welcomeText = String.format(Functions.getResourceStr(ResourceIds.StringIds.belvazaUCTips), info.getNickName());
        SpannableStringBuilder spannable = new SpannableStringBuilder(welcomeText);
        // Colors the last four characters of the formatted welcome text; for a 20-character text
        // the span covers 16 to 20.
        spannable.setSpan(
                new ForegroundColorSpan(Functions.getColorResource(getContext(), Functions.getResColorId(getContext(), "belvaza_tab_text_gray"))),
                spannable.length() - 4,
                spannable.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        tipsText.setText(spannable);

        // Flags are cleared first, so a platform missing from this load reads as unbound.
        hasWeixinBind = false;
        hasQqBind = false;

        if (info.getThirdBindInfo() != null) {
            for (ThirdBindInfoDetail bindInfo : info.getThirdBindInfo()) {
                if (bindInfo.getPlatformType().equals("weixin")) {
                    hasWeixinBind = true;
                    weixinBindInfo = bindInfo;
                } else if (bindInfo.getPlatformType().equals("qq")) {
                    hasQqBind = true;
                    qqBindInfo = bindInfo;
                }
            }
        }
        // Refreshes the bind page only while it is shown; otherwise switchPage refreshes it on
        // entry.
        if (currentPage == PAGE_THIRD_BIND) {
            refreshBindInfo();
        }
    }

    /**
     * Change password and real name are prepended only once, after the first successful load. The
     * contains check keeps repeated loads on each resume from adding duplicates. The example above
     * then becomes [CHANGE_PWD, REAL_NAME, FEEDBACK, PROTOCOL, CUSTOMER_SERVICE, THIRD_BIND,
     * EXIT_GAME]. An account without a phone has no change-password form, so it gets no CHANGE_PWD.
     */
    @Override
    public void onUserInfoLoaded(BelvaZaUserInfo2 info) {
        userInfo = info.getData();
        if (userInfo != null) {
            applyUserInfo(userInfo);
            initChangePwdLayout();
            if (!menuItems.contains(ITEM_REAL_NAME)) {
                menuItems.add(0, ITEM_REAL_NAME);
                if (changePwdLayout != null) {
                    menuItems.add(0, ITEM_CHANGE_PWD);
                }
                menuAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Switches the tip to the sent text and restarts the countdown from the beginning.
     */
    @Override
    public void onSmsSent() {
        updatePwdTips(true);
        smsButton.reset();
        smsButton.start();
    }

    /**
     * SMS_REQUEST_CODE sends the SMS request again directly and hands the returned MOSMS to the
     * SMS verify flow; any other code only shows msg. phone here is the parameter, which shadows
     * the field.
     */
    @Override
    public void onSmsFailed(int errorCode, String smsType, String phone, String msg) {
        if (errorCode == SmsVerifyManager.SMS_REQUEST_CODE) {
            showLoading();
            BelvaZaRemoteApi.sendSms(regionCode, phone, smsType, new BelvaZaCallBack<MOSMS>() {
                @Override
                public void onSuccess(MOSMS result) {
                    hideLoading();
                    fetchAndFillAuthCode(result, smsType, phone);
                }

                @Override
                public void onFailure(int code, String message) {
                    hideLoading();
                    ToastUtils.show(message);
                }
            });
        } else {
            ToastUtils.show(msg);
        }
    }

    /**
     * On success, the auth code from the verify flow is written into the code input.
     */
    private void fetchAndFillAuthCode(MOSMS smsInfo, String type, String phone) {
        SmsVerifyManager.getInstance().startSmsVerify(getHostActivity(), regionCode, type, phone, smsInfo, new BelvaZaCallBack<MOSMS>() {
            @Override
            public void onSuccess(MOSMS result) {
                codeInput.setText(result.getAuthCode());
            }

            @Override
            public void onFailure(int code, String message) {
                // 获取验证码失败时的回调（不进行处理）
            }
        });
    }
}
