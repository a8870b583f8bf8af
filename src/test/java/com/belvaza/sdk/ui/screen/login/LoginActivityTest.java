/*
 * Opens LoginActivity by calling BelvazaApi.login with no stored token, then works through its
 * form. The tests cover which views show, when the login button enables, what a refused password
 * leaves behind, how a captcha reported offline is bypassed, and how saved accounts fill and leave
 * the account field. Saved accounts are seeded through AccountManager before the screen opens.
 * Server accounts and flags are set on BelvazaServer before login, so the form's requests are
 * answered from them.
 */
package com.belvaza.sdk.ui.screen.login;

import static com.belvaza.sdk.ui.Screens.assertShown;
import static org.junit.Assert.assertEquals;
import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.BelvazaTestSupport;
import com.belvaza.sdk.callback.BelvaZaLoginCallBack;
import com.belvaza.sdk.model.AccountInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.ui.Screens;
import com.belvaza.sdk.ui.screen.welcome.WelcomeActivity;
import com.ys.sdk.R;
import com.ys.standin.BelvazaServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * LoginActivity as the one-key login opens it when the carrier login is not available: its form
 * and saved accounts, a refused password and an offline captcha. The ways in are driven from the
 * game in GameLoginTest.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = BelvazaTestSupport.initSdk();
    }

    private LoginActivity openLogin() throws Exception {
        // No token is saved in this class, so this login always leads to LoginActivity, which
        // Screens.start then brings up.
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
        // The password and token are derived from the phone so that each seeded account is
        // distinct; lastLogin orders them.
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
        // With an empty form the button is disabled. It stays disabled with only the account
        // filled and enables once the password is filled too.
        assertFalse(login.findViewById(R.id.btnAccountLogin).isEnabled());
        ((EditText) login.findViewById(R.id.etAccount)).setText("13800000001");
        assertFalse(login.findViewById(R.id.btnAccountLogin).isEnabled());
        ((EditText) login.findViewById(R.id.etAccountPwd)).setText("secret1");
        assertTrue(login.findViewById(R.id.btnAccountLogin).isEnabled());
    }

    @Test
    public void aWrongPasswordIsShownAndNeitherLogsInNorIsRemembered() throws Exception {
        BelvazaServer.addUser("86", "13800000001", "Secret123");
        LoginActivity login = openLogin();
        Screens.logIn(login, "13800000001", "Wrong1234");

        // The toast follows the server's refusal, so it is waited for rather than read at once.
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A failed login leaves no saved account behind.
        assertTrue(AccountManager.getInstance().getAccounts().isEmpty());
    }

    @Test
    public void anOfflineCaptchaIsSkippedAndTheServerLetsTheLoginThrough() throws Exception {
        // With captchaOffline set, the server reports the captcha as unavailable; the SDK must
        // skip it and still reach the welcome screen.
        BelvazaServer.captchaOffline = true;
        BelvazaServer.addUser("86", "13800000001", "Secret123");
        Screens.logIn(openLogin(), "13800000001", "Secret123");

        assertEquals(WelcomeActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // No captcha was passed, which shows the login went through without one.
        assertTrue(BelvazaServer.captchasPassed.isEmpty());
    }

    @Test
    public void savedAccountsFillTheFormAndCanBeRemoved() throws Exception {
        AccountManager.getInstance().getAccounts();
        AccountManager.getInstance().saveAccount(account("13800000001", 1000));
        AccountManager.getInstance().saveAccount(account("13800000002", 2000));
        LoginActivity login = openLogin();
        // The account with the later lastLogin (2000 against 1000) is the one that fills the
        // field.
        assertEquals("13800000002", ((EditText) login.findViewById(R.id.etAccount)).getText().toString());

        login.findViewById(R.id.imgAccountSelect).performClick();
        // The saved accounts appear in the latest popup window, in its lvArea list.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvArea);
        android.view.ViewGroup row = (android.view.ViewGroup) list.getAdapter().getView(0, null, list);
        // Row 0 holds the most recent account, 13800000002; tapping child 1 of that row removes
        // it.
        assertEquals("13800000002", ((TextView) row.getChildAt(0)).getText().toString());
        row.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, AccountManager.getInstance().getAccounts().size());
        // After the removal one account remains, and the field falls back to it.
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.etAccount)).getText().toString());
    }
}
