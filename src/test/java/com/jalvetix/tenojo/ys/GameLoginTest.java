/*
 * Tests each login route by driving the real SDK under Robolectric: a test starts a Game, seeds
 * BelvazaServer with accounts, walks the belvaza screens through their view ids, and then checks
 * what reached the game's login callback. assertLoggedIn ties the three sides together: the
 * MixServer user, the BelvazaServer account and the SDK's locally stored current user. Shared
 * static state carries between steps within a test: the carrier number, the stored token, SMS
 * codes and the captchas BelvazaServer records. The helpers assume game.login() is called before
 * Screens.nextStarted() reads the intent that login started.
 */
package com.jalvetix.tenojo.ys;

import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
import static com.belvaza.sdk.ui.Screens.assertShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.UserStorage;
import com.belvaza.sdk.ui.Screens;
import com.belvaza.sdk.ui.screen.changebind.ChangeBindFragment;
import com.belvaza.sdk.ui.screen.login.LoginActivity;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.callback.YSMixExitCallback;
import com.ys.sdk.ui.YSMixActivity;
import com.ys.sdk.utils.YSMixDataUtils;
import com.ys.standin.BelvazaServer;
import com.ys.standin.MixServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Each way into a game's login, from YSMixSDK.login through the plugins the manifest names, the
 * belvaza screens as a player drives them and both stand-in servers, to the game's callback with
 * the mix user of the belvaza account that the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLoginTest {

    @After
    public void noCarrierNumber() {
        // OneKeyLoginManager is a singleton, so a number set by one test would otherwise stay on
        // it for the tests that follow.
        OneKeyLoginManager.getInstance().setPhoneNumber(null);
    }

    /** The game got the mix user that the server's belvaza account became. */
    private static void assertLoggedIn(Game game, BelvazaServer.User user, YSMixLoginInfo info) {
        // The id comes from the mix user that Game maps the belvaza account to, while the channel
        // user id is the belvaza numeric userId as text, for example 12 becoming "12".
        assertEquals(game.mixUser(user).id, info.getId());
        assertEquals(String.valueOf(user.userId), info.getChannelUserId());
        assertEquals(MixServer.APP_ID, info.getAppid());
        // Checks that the SDK's local current user ended on the same phone as the server account,
        // not just that some login was reported.
        assertEquals(user.phone, AccountManager.getInstance().getCurrentUser().getPhone());
    }

    /**
     * Only valid when no usable token is stored, because only then does login start LoginActivity,
     * and that is the intent nextStarted returns to Screens.start.
     */
    private static LoginActivity loginScreen(Game game) throws Exception {
        game.login();
        return Screens.start(Screens.nextStarted());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the view, then waits for the SMS code that the tap had the server send to the phone. */
    private static String smsCode(Activity screen, int id, String phone) {
        screen.findViewById(id).performClick();
        // The SMS code exists on the server only after the tap's request has been handled, so the
        // lookup is polled and then repeated, since the lambda can only answer true or false.
        waitUntil(() -> BelvazaServer.smsCode(phone) != null);
        return BelvazaServer.smsCode(phone);
    }

    @Test
    public void storedTokenLogsInThenTheMixBulletinAppListAndInstallLogFollow() throws Exception {
        // The setup gives MixServer a bulletin and an app list plan, so this login has both to
        // show and fetch after the account is in.
        Game game = Game.start(() -> {
            MixServer.get().setBulletin("开服公告", "<p>欢迎</p>");
            MixServer.get().startAppListPlan();
        });
        BelvazaServer.User user = BelvazaServer.addUser("13800000001");
        // A stored token makes login skip the login screen and go straight to the welcome step.
        UserStorage.saveToken(user.token, "");
        game.login();
        Screens.welcome();

        // The bulletin dialog is hosted by YSMixActivity, not by a belvaza screen, and confirming
        // it is what the wait below depends on.
        DialogFragment bulletin = Screens.nextDialog();
        assertEquals(YSMixActivity.class, bulletin.requireActivity().getClass());
        bulletin.getDialog().findViewById(R.id.btnConfirm).performClick();
        // The wait covers three separate asynchronous results: the game's login info, the app list
        // plan id stored locally, and the install log posted to MixServer.
        waitUntil(() -> game.loginInfo != null && YSMixDataUtils.getAppListPlanId() == game.mix.appListPlanId
                && !game.mix.records("pass/game/activate/log/add").isEmpty());
        assertLoggedIn(game, user, game.loginInfo);
        // Exactly one record shows the install log was posted once for this login.
        assertEquals(1, game.mix.records("pass/game/activate/log/add").size());
    }

    @Test
    public void oneKeyLoginLogsInTheCarriersNumber() throws Exception {
        Game game = Game.start();
        // With a carrier number set, login needs no screen input; welcomed returns the info once
        // the welcome step is done.
        OneKeyLoginManager.getInstance().setPhoneNumber("13900000009");
        game.login();
        YSMixLoginInfo info = game.welcomed();

        assertLoggedIn(game, BelvazaServer.user("13900000009"), info);
        // The token saved locally is the one BelvazaServer issued for the carrier number's
        // account.
        assertEquals(BelvazaServer.user("13900000009").token, UserStorage.getToken());
    }

    @Test
    public void passwordLoginInAListedRegionIsRememberedForTheLoginAfterLogout() throws Exception {
        Game game = Game.start();
        BelvazaServer.User user = BelvazaServer.addUser("852", "61234567", "Secret123");
        LoginActivity login = loginScreen(game);
        login.findViewById(R.id.tvPwdArea).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView regions = popup.getContentView().findViewById(R.id.lvArea);
        // Position 1 of the region list is the entry checked here, and that same position is
        // clicked next.
        assertEquals("中国香港", ((TextView) regions.getAdapter().getView(1, null, regions).findViewById(R.id.tvItem)).getText().toString());
        regions.performItemClick(null, 1, 1);
        // Picking a region closes the popup and writes the code into the area field in the form "+
        // 852".
        assertFalse(popup.isShowing());
        assertEquals("+ 852", ((TextView) login.findViewById(R.id.tvPwdArea)).getText().toString());
        Screens.logIn(login, "61234567", "Secret123");
        YSMixLoginInfo first = game.welcomed();
        assertLoggedIn(game, user, first);
        // Only the password login endpoint went through a captcha.
        assertEquals("[pass/user/login]", BelvazaServer.captchasPassed.toString());

        game.logout();
        login = loginScreen(game);
        // After logout the login screen fills in the account and its region again, so the region
        // choice was stored along with the account.
        assertEquals("61234567", ((EditText) login.findViewById(R.id.etAccount)).getText().toString());
        assertEquals("+ 852", ((TextView) login.findViewById(R.id.tvPwdArea)).getText().toString());
        // No password is typed, so a successful login here shows the password was remembered too;
        // the same mix id shows it is the same account.
        login.findViewById(R.id.btnAccountLogin).performClick();
        assertEquals(first.getId(), game.welcomed().getId());
    }

    @Test
    public void smsCodeLoginAfterReadingTheAgreement() throws Exception {
        Game game = Game.start();
        LoginActivity login = loginScreen(game);
        // tvFast switches the login screen to its SMS tab, where the protocol text and agreement
        // checkbox live.
        login.findViewById(R.id.tvFast).performClick();
        TextView protocol = login.findViewById(R.id.tvFastProtocol);
        ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class)[0].onClick(protocol);
        assertEquals(login.getString(R.string.agreement_user_url), shadowOf((WebView) login.findViewById(R.id.webView)).getLastLoadedUrl());
        login.findViewById(R.id.btnProtocol).performClick();

        type(login, R.id.etFastPhone, "13700000007");
        // The phone is typed before smsCode taps send, since the send request reads the phone
        // field.
        type(login, R.id.etFastCode, smsCode(login, R.id.btnFastSMS, "13700000007"));
        ((CheckBox) login.findViewById(R.id.btnFastCheck)).setChecked(true);
        login.findViewById(R.id.btnFastLogin).performClick();

        YSMixLoginInfo info = game.welcomed();
        assertLoggedIn(game, BelvazaServer.user("13700000007"), info);
        // Here only the SMS send endpoint needed a captcha, unlike the password route.
        assertEquals("[pass/sms/send]", BelvazaServer.captchasPassed.toString());
    }

    @Test
    public void registerBySmsCreatesTheAccountWithItsPassword() throws Exception {
        Game game = Game.start();
        LoginActivity login = loginScreen(game);
        login.findViewById(R.id.tvRegister).performClick();
        type(login, R.id.etRegistePhone, "13600000006");
        String code = smsCode(login, R.id.btnSMS, "13600000006");
        // The code field is looked up only once it exists, since it may not be in the view tree
        // when the code is sent.
        waitUntil(() -> login.findViewById(R.id.etRegisteCode) != null);
        type(login, R.id.etRegisteCode, code);
        type(login, R.id.etRegistePwd, "Newpass1");
        type(login, R.id.etRegistePwdConfirm, "Newpass1");
        ((CheckBox) login.findViewById(R.id.btnCheck)).setChecked(true);
        login.findViewById(R.id.btnRegisterConfirm).performClick();

        YSMixLoginInfo info = game.welcomed();
        BelvazaServer.User user = BelvazaServer.user("13600000006");
        assertLoggedIn(game, user, info);
        // The server account holds the password typed at registration.
        assertEquals("Newpass1", user.password);
    }

    @Test
    public void resetPasswordThenLoginWithTheNewOne() throws Exception {
        Game game = Game.start();
        BelvazaServer.User user = BelvazaServer.addUser("86", "13500000005", "Oldpass1");
        LoginActivity login = loginScreen(game);
        login.findViewById(R.id.tvForget).performClick();
        type(login, R.id.etForgetPhone, "13500000005");
        type(login, R.id.etForgetCode, smsCode(login, R.id.btnForgetSMS, "13500000005"));
        type(login, R.id.etForgetPwd, "Newpass2");
        login.findViewById(R.id.btnForgetComfirm).performClick();
        // Waits both for the server to store the new password and for the screen to return to the
        // account form used by logIn below.
        waitUntil(() -> "Newpass2".equals(user.password) && login.findViewById(R.id.etAccount).isShown());

        Screens.logIn(login, "13500000005", "Newpass2");
        assertLoggedIn(game, user, game.welcomed());
    }

    /** Opens the SMS tab, agrees to the terms and signs in with the platform's user. */
    private static void signIn(LoginActivity login, String platform, String openId) {
        login.findViewById(R.id.tvFast).performClick();
        ((CheckBox) login.findViewById(R.id.btnFastCheck)).setChecked(true);
        // ShareSDK is set to answer as this user; the union id and nickname are made from the open
        // id, so "wx-open-1" gets "union-wx-open-1".
        ShareSDK.getPlatform(platform).signInAs(openId, "union-" + openId, "玩家" + openId, "");
        // Only WeChat maps to imgWx; every other platform name taps imgQQ.
        login.findViewById(Wechat.NAME.equals(platform) ? R.id.imgWx : R.id.imgQQ).performClick();
    }

    @Test
    public void wechatSignInUnknownToTheServerBindsThePhonesAccountWhoseQqLaterLogsInStraight() throws Exception {
        Game game = Game.start();
        BelvazaServer.User user = BelvazaServer.addUser("13400000004");
        // Binding QQ up front means the QQ sign-in at the end is known to the server, while the
        // WeChat open id is not.
        BelvazaServer.bind(user, "qq", "qq-open-1", "qq-union-1", "QQ玩家", "");
        LoginActivity login = loginScreen(game);
        signIn(login, Wechat.NAME, "wx-open-1");
        // An unknown WeChat user gets the bind dialog, and the login screen closes as it appears.
        ChangeBindFragment bind = Screens.nextDialog(ChangeBindFragment.class);
        assertTrue(login.isFinishing());
        View form = bind.requireView();
        assertShown(form, R.id.tvArea, R.id.etPhone, R.id.etCode, R.id.btnSMS, R.id.btnConfirm);
        // The host is kept because the dialog's activity is checked for finishing after the bind
        // succeeds.
        Activity host = bind.requireActivity();
        ((EditText) form.findViewById(R.id.etPhone)).setText("13400000004");
        form.findViewById(R.id.btnSMS).performClick();
        waitUntil(() -> BelvazaServer.smsCode("13400000004") != null);
        ((EditText) form.findViewById(R.id.etCode)).setText(BelvazaServer.smsCode("13400000004"));
        form.findViewById(R.id.btnConfirm).performClick();
        // btnBind appears only after the phone and code are confirmed, so the wait checks both
        // that it exists and that it is shown.
        waitUntil(() -> form.findViewById(R.id.btnBind) != null && form.findViewById(R.id.btnBind).isShown());
        form.findViewById(R.id.btnBind).performClick();
        YSMixLoginInfo first = game.welcomed();
        assertLoggedIn(game, user, first);
        // The QQ binding made above is at index 0, so the new WeChat binding is the second entry
        // on the same account.
        assertEquals("wx-open-1", user.thirdBindings.get(1).get("openId"));
        assertTrue(host.isFinishing());

        game.logout();
        signIn(loginScreen(game), QQ.NAME, "qq-open-1");
        assertEquals(first.getId(), game.welcomed().getId());
    }

    @Test
    public void closingTheLoginScreenReportsLoginFailedToTheGame() throws Exception {
        Game game = Game.start();
        game.login();
        // The activity is built through a controller so the test can run its pause, stop and
        // destroy after the close tap finishes it.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, Screens.nextStarted()).setup();
        login.get().findViewById(R.id.imgClose).performClick();
        assertTrue(login.get().isFinishing());
        login.pause().stop().destroy();

        // Only the newest event is checked, since loginFailed arrives after the screen is closed.
        assertEquals("loginFailed 已取消登录", game.events.get(game.events.size() - 1));
    }

    @Test
    public void exitKeepsTheTokenSoTheNextLoginIsAutomatic() throws Exception {
        Game game = Game.start();
        BelvazaServer.User user = BelvazaServer.addUser("13300000003");
        YSMixLoginInfo first = game.loggedIn(user);
        // With no third-party exiter provided, exit answers onNo3rdExiterProvide rather than
        // onExit.
        game.sdk.exit(new YSMixExitCallback() {
            @Override
            public void onExit() {
                game.events.add("onExit");
            }

            @Override
            public void onNo3rdExiterProvide() {
                game.events.add("onNo3rdExiterProvide");
            }
        });
        game.sdk.getChannelLoginInfo(game.recorder("loginInfo"));
        // After exit the SDK reports no login, yet the stored token stays, which is what lets the
        // next login below skip the screen.
        assertEquals("[onNo3rdExiterProvide, loginInfo failed Not logged in]", game.events.subList(1, 3).toString());

        game.login();
        assertEquals(first.getId(), game.welcomed().getId());
    }

    @Test
    public void anExpiredSessionSendsTheGameToLogInAgain() throws Exception {
        Game game = Game.start();
        game.loggedIn(BelvazaServer.addUser("13200000002"));
        // Invalidates the tokens on the server, so the token still stored locally fails on the
        // next login.
        BelvazaServer.expireTokens();
        game.login();
        waitUntil(() -> game.events.contains("reLoginCallBack"));
        // The failed token is cleared to an empty string, and the game gets reLoginCallBack, not
        // loginFailed.
        assertEquals("", UserStorage.getToken());
        assertFalse(game.events.toString().contains("loginFailed"));

        game.login();
        // With no token left, the next login opens the login screen.
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }
}
