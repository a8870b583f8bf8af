package com.belvaza.sdk.ui.screen.login;

import static com.belvaza.sdk.ui.Screens.assertShown;
import static org.junit.Assert.assertEquals;
import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.BelvazaTestSupport;
import com.belvaza.sdk.callback.BelvaZaLoginCallBack;
import com.belvaza.sdk.model.AccountInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.model.MOSMS;
import com.belvaza.sdk.model.ThirdBindInfoDetail;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.SmsVerifyManager;
import com.belvaza.sdk.ui.Screens;
import com.belvaza.sdk.ui.screen.changebind.ChangeBindFragment;
import com.belvaza.sdk.ui.screen.mosms.MoSmsDialog;
import com.belvaza.sdk.ui.screen.welcome.WelcomeActivity;
import com.ys.sdk.R;
import com.ys.standin.BelvazaServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * LoginActivity as the one-key login opens it when the carrier login is not available, and the
 * screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = BelvazaTestSupport.initSdk();
    }

    private LoginActivity openLogin() throws Exception {
        BelvazaApi.getInstance().login(game, new BelvaZaLoginCallBack() {
            @Override
            public void loginSuccessed(BelvaZaLoginResult result) {
            }

            @Override
            public void loginFailed(String errorMsg) {
            }
        });
        return Screens.start(Screens.nextStarted());
    }

    private static AccountInfo account(String phone, long lastLogin) {
        AccountInfo account = new AccountInfo();
        account.setAreaCode(86);
        account.setPhone(phone);
        account.setPassword("pw" + phone);
        account.setToken("tk" + phone);
        account.setLastLoginTime(lastLogin);
        return account;
    }

    @Test
    public void passwordTabOpensAndLoginWaitsForBothFields() throws Exception {
        LoginActivity login = openLogin();

        assertShown(login.getWindow().getDecorView(), R.id.imgLogo, R.id.tvPwd, R.id.tvFast, R.id.etAccount,
                R.id.etAccountPwd, R.id.btnAccountLogin, R.id.tvRegister, R.id.tvForget);
        assertFalse(login.findViewById(R.id.btnAccountLogin).isEnabled());
        ((EditText) login.findViewById(R.id.etAccount)).setText("13800000001");
        assertFalse(login.findViewById(R.id.btnAccountLogin).isEnabled());
        ((EditText) login.findViewById(R.id.etAccountPwd)).setText("secret1");
        assertTrue(login.findViewById(R.id.btnAccountLogin).isEnabled());
    }

    private static void logIn(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.etAccount)).setText(phone);
        ((EditText) login.findViewById(R.id.etAccountPwd)).setText(password);
        login.findViewById(R.id.btnAccountLogin).performClick();
    }

    @Test
    public void aWrongPasswordIsShownAndNeitherLogsInNorIsRemembered() throws Exception {
        BelvazaServer.addUser("86", "13800000001", "Secret123");
        LoginActivity login = openLogin();
        logIn(login, "13800000001", "Wrong1234");

        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(AccountManager.getInstance().getAccounts().isEmpty());
    }

    @Test
    public void anOfflineCaptchaIsSkippedAndTheServerLetsTheLoginThrough() throws Exception {
        BelvazaServer.captchaOffline = true;
        BelvazaServer.addUser("86", "13800000001", "Secret123");
        logIn(openLogin(), "13800000001", "Secret123");

        assertEquals(WelcomeActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(BelvazaServer.captchasPassed.isEmpty());
    }

    @Test
    public void regionListSetsTheCallingCode() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tvPwdArea).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView regions = popup.getContentView().findViewById(R.id.lvArea);

        assertEquals("中国香港", ((TextView) regions.getAdapter().getView(1, null, regions).findViewById(R.id.tvItem)).getText().toString());
        regions.performItemClick(null, 1, 1);
        assertFalse(popup.isShowing());
        assertEquals("+ 852", ((TextView) login.findViewById(R.id.tvPwdArea)).getText().toString());
    }

    @Test
    public void savedAccountsFillTheFormAndCanBeRemoved() throws Exception {
        AccountManager.getInstance().getAccounts();
        AccountManager.getInstance().saveAccount(account("13800000001", 1000));
        AccountManager.getInstance().saveAccount(account("13800000002", 2000));
        LoginActivity login = openLogin();
        assertEquals("13800000002", ((EditText) login.findViewById(R.id.etAccount)).getText().toString());

        login.findViewById(R.id.imgAccountSelect).performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvArea);
        android.view.ViewGroup row = (android.view.ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals("13800000002", ((TextView) row.getChildAt(0)).getText().toString());
        row.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, AccountManager.getInstance().getAccounts().size());
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.etAccount)).getText().toString());
    }

    @Test
    public void wechatSignInOfAnUnknownAccountOpensPhoneBinding() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tvFast).performClick();
        ((CheckBox) login.findViewById(R.id.btnFastCheck)).setChecked(true);
        ShareSDK.getPlatform(Wechat.NAME).signInAs("wx-open-1", "wx-union-1", "微信玩家", "http://127.0.0.1:18766/avatar.png");
        login.findViewById(R.id.imgWx).performClick();
        ChangeBindFragment bind = Screens.nextDialog(ChangeBindFragment.class);

        assertShown(bind.requireView(), R.id.tvArea, R.id.etPhone, R.id.etCode, R.id.btnSMS, R.id.btnConfirm);
        ThirdBindInfoDetail info = bind.requireArguments().getParcelable("BUNDLE_BIND");
        assertEquals("wx-open-1", info.getOpenId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void upstreamSmsShowsTheCodeAndTheNumberToTextIt() throws Exception {
        SmsVerifyManager.getInstance().startSmsVerify(game, "86", "login", "13800000001", new MOSMS("K7Q2", "10690001"), null);
        MoSmsDialog sms = Screens.nextDialog(MoSmsDialog.class);

        assertShown(sms.requireView(), R.id.tvTips, R.id.btnConfirm, R.id.btnSend, R.id.tvQuestion);
        TextView tips = sms.requireView().findViewById(R.id.tvTips);
        assertTrue(tips.getText().toString().contains("K7Q2"));
        ((Spanned) tips.getText()).getSpans(0, tips.length(), ClickableSpan.class)[0].onClick(tips);
        Intent text = Screens.nextStarted();
        assertEquals("smsto:10690001", text.getDataString());
        assertEquals("K7Q2", text.getStringExtra("sms_body"));
    }
}
