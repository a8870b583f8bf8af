/*
 * Logs a game in by stored token or through the login screens and drives each gate the SDK places
 * between the server accepting the account and the game's login callback. Each test starts a Game,
 * prepares BelvazaServer and MixServer state (invite codes, logoff status, real-name or play-time
 * rules, a notice), stores a token and calls game.login, then answers the dialog or activity that
 * appears through Screens. Success is judged by game.welcomed or game.loginInfo matching the mix
 * user of the expected account. Refusals show as loginFailed events or as a cleared stored token.
 * The carrier number given to OneKeyLoginManager is reset after each test so that it does not
 * carry over.
 */
package com.jalvetix.tenojo.ys;

import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
import static com.belvaza.sdk.ui.Screens.assertShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belvaza.sdk.BelvazaTestSupport;
import com.belvaza.sdk.tools.ConfigManager;
import com.belvaza.sdk.tools.UserStorage;
import com.belvaza.sdk.ui.Screens;
import com.belvaza.sdk.ui.screen.changebind.logintips.ChangeBindTipsDialog;
import com.belvaza.sdk.ui.screen.login.LoginActivity;
import com.belvaza.sdk.ui.screen.logoff.LogoffDialog;
import com.belvaza.sdk.ui.screen.mosms.MoSmsDialog;
import com.belvaza.sdk.ui.screen.other.ActivationDialog;
import com.belvaza.sdk.ui.screen.realname.auth.RealNameAuthFragment;
import com.belvaza.sdk.ui.screen.realname.tips.RealNameTipsDialog;
import com.belvaza.sdk.ui.screen.security.SecurityVerificationDialog;
import com.belvaza.sdk.ui.screen.tourist.BelvaZaTouristBindActivity;
import com.belvaza.sdk.ui.screen.welcome.WelcomeActivity;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.standin.BelvazaServer;
import com.ys.standin.MixServer;
import com.ys.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * The gates a login passes after the belvaza server has accepted the account, each from
 * YSMixSDK.login through the plugins the manifest names and the screens as a player drives them,
 * to the game's callback (or its loginFailed) with the mix user of the account the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLoginGatesTest {

    @After
    public void noCarrierNumber() {
        OneKeyLoginManager.getInstance().setPhoneNumber(null);
    }

    /** Logs the account in by its stored token, as the game's next start does. */
    private static void loginByToken(Game game, BelvazaServer.User user) {
        // Saving the token first makes game.login take the stored-token path, so the screens that
        // follow are gates rather than the login form.
        UserStorage.saveToken(user.token, "");
        game.login();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * The id must be the MixServer user for the account, and the channel user ID must be its
     * BelvazaServer userId as a string.
     */
    private static void assertLoggedIn(Game game, BelvazaServer.User user, YSMixLoginInfo info) {
        assertEquals(game.mixUser(user).id, info.getId());
        assertEquals(String.valueOf(user.userId), info.getChannelUserId());
    }

    @Test
    public void inviteCodesOfBothServersLetANewAccountIn() throws Exception {
        // BZ-1 opens the belvaza gate. MIX-1 opens the mix gate, which applies to new users once
        // inviteLimitForNewUsers is set.
        Game game = Game.start(() -> {
            BelvazaServer.inviteCodes.add("BZ-1");
            MixServer.get().inviteLimitForNewUsers = true;
            MixServer.get().inviteCodes.add("MIX-1");
        });
        BelvazaServer.User user = BelvazaServer.addUser("13800000011");
        // inviteLimit on the account makes the token login stop at ActivationDialog.
        user.inviteLimit = true;
        loginByToken(game, user);
        View invite = Screens.nextDialog(ActivationDialog.class).requireView();
        assertShown(invite, R.id.layActivation, R.id.etActivationCode, R.id.btnActivation, R.id.imgActivationBack);
        // ActivationDialog also shows bulletins; here only its activation part is visible.
        assertFalse(invite.findViewById(R.id.layBulletin).isShown());
        assertFalse(invite.findViewById(R.id.btnActivation).isEnabled());
        // BZ-0 is not registered, so the server refuses it with a toast and the dialog stays.
        type(invite, R.id.etActivationCode, "BZ-0");
        invite.findViewById(R.id.btnActivation).performClick();
        waitUntil(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        type(invite, R.id.etActivationCode, "BZ-1");
        invite.findViewById(R.id.btnActivation).performClick();
        // After BZ-1 the welcome screen passes and MixServer's own invite dialog follows; it is a
        // plain DialogFragment whose views are reached through its Dialog.
        Screens.welcome();
        DialogFragment mixInvite = Screens.nextDialog();
        // Backing out of the mix invite fails the login as the game's last event, yet the belvaza
        // limit has already been lifted.
        mixInvite.getDialog().findViewById(R.id.imgActivationBack).performClick();
        assertEquals("loginFailed no invitation code", game.events.get(game.events.size() - 1));
        assertFalse(user.inviteLimit);

        // The second login therefore skips the belvaza gate and goes straight from welcome to the
        // mix invite.
        game.login();
        Screens.welcome();
        mixInvite = Screens.nextDialog();
        // The code field sits in the dialog window's decor view, not in a fragment view.
        type(mixInvite.getDialog().getWindow().getDecorView(), R.id.etActivationCode, "MIX-1");
        mixInvite.getDialog().findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> game.loginInfo != null);
        assertLoggedIn(game, user, game.loginInfo);
        // Accepting MIX-1 clears the limit on the mix user.
        assertFalse(game.mixUser(user).inviteLimit);
    }

    @Test
    public void leavingTheInviteCodeForgetsTheLoginAndTheLoginScreenTakesTheCode() throws Exception {
        Game game = Game.start(() -> BelvazaServer.inviteCodes.add("BZ-2"));
        BelvazaServer.User user = BelvazaServer.addUser("86", "13800000012", "Secret123");
        user.inviteLimit = true;
        loginByToken(game, user);
        Screens.nextDialog(ActivationDialog.class).requireView().findViewById(R.id.imgActivationBack).performClick();
        // Leaving the belvaza invite drops the stored token, so the next login cannot reuse it.
        assertEquals("", UserStorage.getToken());

        // The next started activity is the login screen. A password login for the same account
        // meets the invite gate again, this time as a code field on the login screen itself.
        LoginActivity login = Screens.start(Screens.nextStarted());
        Screens.logIn(login, "13800000012", "Secret123");
        waitUntil(() -> login.findViewById(R.id.etActivationCode) != null && login.findViewById(R.id.etActivationCode).isShown());
        type(login.getWindow().getDecorView(), R.id.etActivationCode, "BZ-2");
        login.findViewById(R.id.btnActivation).performClick();
        assertLoggedIn(game, user, game.welcomed());
        // After BZ-2 is accepted, the account's token is stored again.
        assertEquals(user.token, UserStorage.getToken());
    }

    @Test
    public void aGuestMayPlayUnboundOrChangeToAnotherAccount() throws Exception {
        Game game = Game.start();
        BelvazaServer.User guest = BelvazaServer.addGuest();
        BelvazaServer.User other = BelvazaServer.addUser("86", "13800000021", "Secret123");
        loginByToken(game, guest);
        BelvaZaTouristBindActivity bind = Screens.start(Screens.nextStarted());
        // layLogin plays on unbound, and the login is marked as a guest login.
        bind.findViewById(R.id.layLogin).performClick();
        assertLoggedIn(game, guest, game.welcomed());
        assertTrue(UserStorage.isTouristLogin());

        game.login();
        bind = Screens.start(Screens.nextStarted());
        // layChange closes the bind screen and opens the login screen for another account.
        bind.findViewById(R.id.layChange).performClick();
        assertTrue(bind.isFinishing());
        Screens.logIn(Screens.start(Screens.nextStarted()), "13800000021", "Secret123");
        assertLoggedIn(game, other, game.welcomed());
        // Switching accounts is never reported to the game as a failed login.
        assertFalse(game.events.toString().contains("loginFailed"));
    }

    @Test
    public void aGuestBindsAPhoneAndKeepsItsAccount() throws Exception {
        Game game = Game.start();
        BelvazaServer.User guest = BelvazaServer.addGuest();
        loginByToken(game, guest);
        BelvaZaTouristBindActivity bind = Screens.start(Screens.nextStarted());
        View screen = bind.getWindow().getDecorView();
        assertShown(screen, R.id.layBindTip, R.id.tvTips, R.id.btnBind);
        // The screen starts on its tip page; btnBind swaps the same window to the bind form.
        bind.findViewById(R.id.btnBind).performClick();
        assertShown(screen, R.id.layBindDetail, R.id.tvArea, R.id.etPhone, R.id.etCode, R.id.etPwd, R.id.btnSMS, R.id.btnComfirm);
        // Confirm stays disabled until the form is filled.
        assertFalse(bind.findViewById(R.id.btnComfirm).isEnabled());
        type(screen, R.id.etPhone, "13800000022");
        bind.findViewById(R.id.btnSMS).performClick();
        waitUntil(() -> BelvazaServer.smsCode("13800000022") != null);
        type(screen, R.id.etCode, BelvazaServer.smsCode("13800000022"));
        type(screen, R.id.etPwd, "Bindpass1");
        ((CheckBox) bind.findViewById(R.id.btnCheck)).setChecked(true);
        bind.findViewById(R.id.btnComfirm).performClick();

        assertLoggedIn(game, guest, game.welcomed());
        // The phone now finds the same guest record on the server, so the account keeps its
        // identity. Both its guest flag and the stored guest flag are cleared.
        assertEquals(guest, BelvazaServer.user("13800000022"));
        assertEquals("Bindpass1", guest.password);
        assertFalse(guest.guest || UserStorage.isTouristLogin());
    }

    @Test
    public void anUndealtLogoffApplicationLetsThePlayerIn() throws Exception {
        Game game = Game.start();
        BelvazaServer.User user = BelvazaServer.addUser("13800000031");
        // With an "undeal" logoff application, the dialog's confirm lets the login continue.
        user.logoffDealStatus = "undeal";
        loginByToken(game, user);
        View logoff = Screens.nextDialog(LogoffDialog.class).requireView();
        assertShown(logoff, R.id.tvTitle, R.id.tvContent, R.id.btnConfirm, R.id.tvCancel);
        logoff.findViewById(R.id.btnConfirm).performClick();
        assertLoggedIn(game, user, game.welcomed());
    }

    @Test
    public void aContactedLogoffKeepsThePlayerOutUntilWithdrawnOnItsPage() throws Exception {
        Game game = Game.start();
        BelvazaServer.User user = BelvazaServer.addUser("86", "13800000032", "Secret123");
        // With a "contacted" application, tvCancel opens a page in the browser; the test fetches
        // that URL itself to read the withdrawal message.
        user.logoffDealStatus = "contacted";
        loginByToken(game, user);
        View logoff = Screens.nextDialog(LogoffDialog.class).requireView();
        logoff.findViewById(R.id.tvCancel).performClick();
        Intent page = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        try (InputStream in = new URL(page.getDataString()).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("注销申请已撤销"));
        }
        // After that the server holds no logoff status for the account.
        assertEquals(null, user.logoffDealStatus);

        // Confirm on the same dialog then leads to the login screen, where a password login gets
        // in.
        logoff.findViewById(R.id.btnConfirm).performClick();
        Screens.logIn(Screens.start(Screens.nextStarted()), "13800000032", "Secret123");
        assertLoggedIn(game, user, game.welcomed());
    }

    @Test
    public void changeBindTipsSendTheAccountToAnSmsCodeLogin() throws Exception {
        Game game = Game.start();
        BelvazaServer.User user = BelvazaServer.addUser("13800000041");
        // mustChangeLoginWay makes the token login stop at ChangeBindTipsDialog.
        user.mustChangeLoginWay = true;
        loginByToken(game, user);
        View tips = Screens.nextDialog(ChangeBindTipsDialog.class).requireView();
        assertShown(tips, R.id.tvTitle, R.id.tvContent, R.id.btnConfirm);
        assertEquals("请更换登录方式", ((TextView) tips.findViewById(R.id.tvTitle)).getText().toString());
        // tvCancel opens the change-login-way agreement page; the dialog's confirm is tapped
        // afterwards.
        tips.findViewById(R.id.tvCancel).performClick();
        assertEquals(StandInServer.BASE_URL + "agreement/change-login-way", Screens.nextStarted().getDataString());
        tips.findViewById(R.id.btnConfirm).performClick();

        LoginActivity login = Screens.start(Screens.nextStarted());
        // tvFast switches the login screen to SMS-code login.
        login.findViewById(R.id.tvFast).performClick();
        type(login.getWindow().getDecorView(), R.id.etFastPhone, "13800000041");
        login.findViewById(R.id.btnFastSMS).performClick();
        waitUntil(() -> BelvazaServer.smsCode("13800000041") != null);
        type(login.getWindow().getDecorView(), R.id.etFastCode, BelvazaServer.smsCode("13800000041"));
        ((CheckBox) login.findViewById(R.id.btnFastCheck)).setChecked(true);
        login.findViewById(R.id.btnFastLogin).performClick();
        assertLoggedIn(game, user, game.welcomed());
        // Logging in by SMS code clears mustChangeLoginWay on the server.
        assertFalse(user.mustChangeLoginWay);
    }

    @Test
    public void realNameFormRecordsTheIdCardThenTheLoginGoesOn() throws Exception {
        // With real-name checks on, a failed validation result on a minor makes the real-name form
        // a gate in the login.
        Game game = Game.start(() -> BelvazaServer.realNameStatus = "on");
        BelvazaServer.User user = BelvazaServer.addUser("13800000051");
        user.realNameValidResult = "fail";
        user.adult = false;
        loginByToken(game, user);
        RealNameAuthFragment form = Screens.nextDialog(RealNameAuthFragment.class);
        View view = form.requireView();
        assertShown(view, R.id.tvTips, R.id.etName, R.id.etCode, R.id.btnConfirm);
        assertFalse(view.findViewById(R.id.btnConfirm).isEnabled());
        type(view, R.id.etName, "张三");
        type(view, R.id.etCode, "110105199003071230");
        view.findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> "身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused number the dialog is still showing, so the login has not gone on.
        assertTrue(form.getDialog().isShowing());

        // Only the last digit differs from the refused number. This one is accepted, the login
        // completes, and the server records success, the name and adulthood.
        type(view, R.id.etCode, "110105199003071239");
        view.findViewById(R.id.btnConfirm).performClick();
        assertLoggedIn(game, user, game.welcomed());
        assertEquals("succ", user.realNameValidResult);
        assertTrue(user.adult);
        assertEquals("张三", user.realName);
    }

    @Test
    public void aMinorWithNoPlayTimeLeftIsSentToLogInAnotherAccount() throws Exception {
        Game game = Game.start(() -> BelvazaServer.indulgeTimeStatus = "on");
        BelvazaServer.User minor = BelvazaServer.addUser("13800000061");
        minor.adult = false;
        // Play-time rules are on and the minor has no time left; the second account is ready for
        // the switch.
        minor.remainingTime = 0;
        BelvazaServer.User parent = BelvazaServer.addUser("86", "13800000062", "Secret123");
        loginByToken(game, minor);
        View tips = Screens.nextDialog(RealNameTipsDialog.class).requireView();
        assertShown(tips, R.id.tvTips, R.id.btnChildLimit);
        assertEquals("您今日的游戏时长已用完", ((TextView) tips.findViewById(R.id.tvTips)).getText().toString());
        // btnChildLimit clears the stored token and opens the login screen for another account.
        tips.findViewById(R.id.btnChildLimit).performClick();
        assertEquals("", UserStorage.getToken());

        Screens.logIn(Screens.start(Screens.nextStarted()), "13800000062", "Secret123");
        assertLoggedIn(game, parent, game.welcomed());
        assertFalse(game.events.toString().contains("loginFailed"));
    }

    @Test
    public void securityCheckTakesTheCodeOfAnUpstreamSmsWhenThePhoneGetsNone() throws Exception {
        Game game = Game.start();
        BelvazaServer.User user = BelvazaServer.addUser("13800000071");
        user.securityValid = true;
        // securityValid gates the login with SecurityVerificationDialog. upstreamSmsOnly makes its
        // SMS button open MoSmsDialog, where the player sends a text instead of receiving one.
        user.upstreamSmsOnly = true;
        loginByToken(game, user);
        View check = Screens.nextDialog(SecurityVerificationDialog.class).requireView();
        assertShown(check, R.id.tvSMSTips, R.id.etCode, R.id.btnSMS, R.id.btnConfirm);
        assertFalse(check.findViewById(R.id.btnConfirm).isEnabled());
        check.findViewById(R.id.btnSMS).performClick();

        View moSms = Screens.nextDialog(MoSmsDialog.class).requireView();
        assertShown(moSms, R.id.tvTips, R.id.btnConfirm, R.id.btnSend, R.id.tvQuestion);
        TextView tips = moSms.findViewById(R.id.tvTips);
        ((Spanned) tips.getText()).getSpans(0, tips.length(), ClickableSpan.class)[0].onClick(tips);
        Intent sms = Screens.nextStarted();
        assertEquals("smsto:" + BelvazaServer.MO_SMS_NUMBER, sms.getDataString());
        assertTrue(tips.getText().toString().contains(sms.getStringExtra("sms_body")));
        // receiveSms hands that text to the server as if sent from the account's phone; true means
        // the server took it.
        assertTrue(BelvazaServer.receiveSms("13800000071", BelvazaServer.MO_SMS_NUMBER, sms.getStringExtra("sms_body")));
        // Confirm starts querying the server, which fills the security dialog's code field with
        // the SMS body once the text is found.
        moSms.findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> sms.getStringExtra("sms_body").equals(((EditText) check.findViewById(R.id.etCode)).getText().toString()));

        check.findViewById(R.id.btnConfirm).performClick();
        assertLoggedIn(game, user, game.welcomed());
    }

    /** The timeout ends the queries even while one is in flight; a later tap on confirm queries again. */
    @Test
    public void upstreamSmsQueriesStopAtTheTimeoutUntilConfirmIsTappedAgain() throws Exception {
        Game game = Game.start();
        BelvazaServer.User user = BelvazaServer.addUser("13800000072");
        user.securityValid = true;
        user.upstreamSmsOnly = true;
        loginByToken(game, user);
        View check = Screens.nextDialog(SecurityVerificationDialog.class).requireView();
        check.findViewById(R.id.btnSMS).performClick();
        View moSms = Screens.nextDialog(MoSmsDialog.class).requireView();
        TextView tips = moSms.findViewById(R.id.tvTips);
        ((Spanned) tips.getText()).getSpans(0, tips.length(), ClickableSpan.class)[0].onClick(tips);
        String body = Screens.nextStarted().getStringExtra("sms_body");
        moSms.findViewById(R.id.btnConfirm).performClick();
        // Fifteen seconds pass without the SMS reaching the server, so the queries end with the
        // timeout toast.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        BelvazaTestSupport.settle();
        assertEquals("验证超时，请确认短信已发送后重试", ShadowToast.getTextOfLatestToast());

        // The SMS arrives only after the timeout. Two more seconds of idling leave the code field
        // empty, which shows nothing is still querying.
        assertTrue(BelvazaServer.receiveSms("13800000072", BelvazaServer.MO_SMS_NUMBER, body));
        BelvazaTestSupport.settle();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        BelvazaTestSupport.settle();
        EditText code = check.findViewById(R.id.etCode);
        assertEquals("", code.getText().toString());
        // A new tap restarts the queries, and they now find the body.
        moSms.findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> body.equals(code.getText().toString()));
    }

    /** Starts the game with the belvaza notice and waits until init has fetched it. */
    private static Game withNotice(String popType, Runnable servers) throws Exception {
        Game game = Game.start(() -> {
            // The notice HTML contains a link. popType decides whether the notice shows before or
            // after login, and servers runs in the same start hook for extra setup.
            BelvazaServer.notice(popType, "停服公告", "<p>维护中，<a href='" + StandInServer.BASE_URL + "agreement/notice'>详情</a></p>");
            servers.run();
        });
        // Waiting for ConfigManager's bulletin ensures init has fetched the notice before any
        // login starts.
        waitUntil(() -> ConfigManager.getInstance().getBulletin() != null);
        return game;
    }

    /** Reads the belvaza bulletin that the next screen shows and acknowledges it. */
    private static void acknowledgeBulletin() throws Exception {
        // The belvaza bulletin appears in ActivationDialog, read through its own title and button.
        View bulletin = Screens.nextDialog(ActivationDialog.class).requireView();
        assertEquals("停服公告", ((TextView) bulletin.findViewById(R.id.tvBulletinTitle)).getText().toString());
        bulletin.findViewById(R.id.btnBulletin).performClick();
    }

    @Test
    public void theNoticeBeforeLoginIsReadThenTheLoginGoesOn() throws Exception {
        // With beforeLogin, the bulletin comes first and the token login then completes through
        // the welcome screen.
        Game game = withNotice("beforeLogin", () -> { });
        BelvazaServer.User user = BelvazaServer.addUser("13800000081");
        loginByToken(game, user);
        acknowledgeBulletin();
        assertLoggedIn(game, user, game.welcomed());
    }

    @Test
    public void theNoticeAfterLoginComesBeforeTheWelcomeAndTheMixBulletinBeforeTheGame() throws Exception {
        // With afterLogin plus a MixServer bulletin, the order is belvaza notice, welcome, then
        // the mix bulletin.
        Game game = withNotice("afterLogin", () -> MixServer.get().setBulletin("开服公告", "<p>欢迎</p>"));
        BelvazaServer.User user = BelvazaServer.addUser("13800000082");
        loginByToken(game, user);
        acknowledgeBulletin();
        Screens.welcome();
        DialogFragment mixBulletin = Screens.nextDialog();
        // The game has no login info while the mix bulletin is up; only its confirm completes the
        // login.
        assertEquals(null, game.loginInfo);
        mixBulletin.getDialog().findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> game.loginInfo != null);
        assertLoggedIn(game, user, game.loginInfo);
    }

    @Test
    public void changingAccountOnTheWelcomeLogsInTheCarriersNumberInstead() throws Exception {
        Game game = Game.start();
        loginByToken(game, BelvazaServer.addUser("13800000091"));
        WelcomeActivity welcome = Screens.start(Screens.nextStarted());
        // The carrier number is set only once the welcome screen is up, so only the change-account
        // path uses it.
        OneKeyLoginManager.getInstance().setPhoneNumber("13800000092");
        welcome.findViewById(R.id.layChange).performClick();
        assertTrue(welcome.isFinishing());
        YSMixLoginInfo info = game.welcomed();
        // The test adds no account for the carrier's number; it is looked up on the server after
        // one-key login has signed it in.
        assertLoggedIn(game, BelvazaServer.user("13800000092"), info);
    }
}
