/*
 * Drives a logged-in game through the SDK's account features under Robolectric and checks each
 * outcome on BelvazaServer, MixServer or the outside SDK's own state. Each test starts a Game,
 * adds accounts to BelvazaServer and logs one in, then either clicks through the user center or
 * calls game.sdk directly. Asynchronous SDK callbacks are filed in the results map through result
 * or bundle, and await blocks until the named entry appears. Screens reaches dialogs and started
 * activities, and ShadowToast reaches toasts. Timers are advanced with
 * ShadowLooper.idleMainLooper, and BelvazaTestSupport.settle lets pending work finish before a
 * test asserts that something did not happen.
 */
package com.jalvetix.tenojo.ys;

import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
import static com.belvaza.sdk.ui.Screens.assertShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvaza.sdk.BelvazaTestSupport;
import com.belvaza.sdk.tools.UserStorage;
import com.belvaza.sdk.ui.Screens;
import com.belvaza.sdk.ui.screen.feedback.FeedbackDialog;
import com.belvaza.sdk.ui.screen.realname.auth.RealNameAuthFragment;
import com.belvaza.sdk.ui.screen.remaintime.RemainTimeDialog;
import com.belvaza.sdk.ui.screen.unbind.UnbindDialog;
import com.belvaza.sdk.ui.screen.usercenter.UserCenterFragment;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.mob.MobSDK;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.model.Information;
import com.ys.sdk.bean.YSMixClientInfo;
import com.ys.sdk.bean.YSMixError;
import com.ys.sdk.bean.YSMixFeedBackParams;
import com.ys.sdk.callback.YSMixCallback;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.sdk.plugin.YSMixUser;
import com.ys.sdk.utils.YSMixDataUtils;
import com.ys.standin.BelvazaServer;
import com.ys.standin.FileServer;
import com.ys.standin.MixServer;
import com.ys.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.Period;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * A logged-in game's account jobs, from YSMixSDK through the plugins the manifest names: the user
 * center and each of its menu items as a player drives them, the game's own account and
 * anti-addiction calls, the anti-addiction timer in play, and the other channel plugins (download,
 * store review, OAID, the privacy-consent start of Sobot and ShareSDK), each to its result on the
 * stand-in server or the outside SDK's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAccountTest {
    /** A valid ID card number of someone born on 1 January 1990. */
    private static final String ADULT_ID = "110101199001010015";
    /**
     * Holds callback outcomes by name. A success stores the result itself and a failure stores a
     * "failed ..." string, so a later cast or equality check turns a failure into an assertion
     * error rather than a silent pass. ConcurrentHashMap takes no null values, so a success that
     * delivers null throws inside the callback instead of being recorded.
     */
    private final Map<String, Object> results = new ConcurrentHashMap<>();

    @After
    public void deviceWithoutOaid() {
        // Runs after every test so that an OAID given to MdidSdkHelper by one test does not reach
        // the next; in this class only the OAID test sets one.
        MdidSdkHelper.setDeviceOAID(null);
    }

    /**
     * Generic over the success type, so one helper serves getChannelUserInfo, getChannelLoginInfo
     * and getClientInfo; the caller's cast after await is the only type check.
     */
    private <T> YSMixCallback2<T> result(String name) {
        return new YSMixCallback2<T>() {
            @Override
            public void onSuccess(T result) {
                results.put(name, result);
            }

            @Override
            public void onFailure(String msg) {
                results.put(name, "failed " + msg);
            }
        };
    }

    /**
     * Does the same as result for YSMixCallback, whose success carries a Bundle; a YSMixError
     * failure is stored as "failed " followed by the error's toString.
     */
    private YSMixCallback bundle(String name) {
        return new YSMixCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                results.put(name, bundle);
            }

            @Override
            public void onFailed(YSMixError error) {
                results.put(name, "failed " + error);
            }
        };
    }

    /**
     * Names must be unique within a test, because an earlier entry under the same name would end
     * the wait at once and return the stale value.
     */
    private Object await(String name) {
        waitUntil(() -> results.containsKey(name));
        return results.get(name);
    }

    /** Opens the user center from the game and waits for the account's own menu items. */
    private static UserCenterFragment userCenter(Game game) throws Exception {
        game.sdk.goUserCenter(game.activity);
        UserCenterFragment center = Screens.nextDialog(UserCenterFragment.class);
        // Before login the menu holds only two items, as
        // beforeLoginTheUserCenterOffersOnlyTheAgreementsAndTheService shows, so a count of six or
        // more means the logged-in items are in place.
        waitUntil(() -> menu(center).getAdapter().getCount() > 5);
        return center;
    }

    private static GridView menu(UserCenterFragment center) {
        return center.requireView().findViewById(R.id.gridView);
    }

    private static void clickMenu(UserCenterFragment center, String title) {
        Screens.clickMenu(menu(center), title);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void changePasswordBySmsCodeThenTheNewPasswordLogsIn() throws Exception {
        Game game = Game.start();
        BelvazaServer.User user = BelvazaServer.addUser("86", "13800000011", "Oldpass1");
        game.loggedIn(user);
        UserCenterFragment center = userCenter(game);
        View page = center.requireView();
        assertShown(page, R.id.tvTitle, R.id.imgClose, R.id.gridView, R.id.tvAccountCancel);
        // Choosing the item swaps the same user center view over to the password form, which is
        // why page is still used after the click.
        clickMenu(center, "修改密码");
        assertShown(page, R.id.etCode, R.id.etNewPwd, R.id.etNewPwd2, R.id.btnSMS, R.id.btnConfirm);
        page.findViewById(R.id.btnSMS).performClick();
        // The SMS request completes asynchronously, so the test waits until BelvazaServer has
        // recorded a code for the phone.
        waitUntil(() -> BelvazaServer.smsCode("13800000011") != null);
        type(page, R.id.etCode, BelvazaServer.smsCode("13800000011"));
        type(page, R.id.etNewPwd, "Newpass9");
        // The repeat differs from the new password, so the first confirm must stop at the mismatch
        // toast and leave the password unchanged.
        type(page, R.id.etNewPwd2, "Newpass8");
        page.findViewById(R.id.btnConfirm).performClick();
        // The mismatch message is read straight after the click, with no wait.
        assertEquals(game.activity.getString(R.string.ys4funNewPwdNotSame), ShadowToast.getTextOfLatestToast());
        type(page, R.id.etNewPwd2, "Newpass9");
        page.findViewById(R.id.btnConfirm).performClick();

        // The return of the menu grid marks the change as done; the new password is then compared
        // on the server's user record itself.
        waitUntil(() -> menu(center).isShown());
        assertEquals("Newpass9", user.password);
        // Only the SMS send went through a captcha; the confirm passed none.
        assertEquals("[pass/sms/send]", BelvazaServer.captchasPassed.toString());
    }

    @Test
    public void aGuestWithoutAPhoneIsOfferedNoPasswordChange() throws Exception {
        Game game = Game.start();
        // Storing a guest's token makes game.login a token login for that guest, which opens the
        // guest-bind screen first.
        UserStorage.saveToken(BelvazaServer.addGuest().token, "");
        game.login();
        // Tapping layLogin on that screen plays on as the guest without binding.
        Screens.<Activity>start(Screens.nextStarted()).findViewById(R.id.layLogin).performClick();
        game.welcomed();
        GridView menu = menu(userCenter(game));
        // Joins every menu title followed by a space, so one string carries both order and
        // contents for the checks and their failure messages.
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.append(((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.tvItem)).getText()).append(' ');
        }
        assertTrue(titles.toString(), titles.toString().startsWith("实名认证 "));
        assertFalse(titles.toString(), titles.toString().contains("修改密码"));
    }

    @Test
    public void realNameFromTheUserCenterIsWhatTheGameThenReads() throws Exception {
        Game game = Game.start();
        BelvazaServer.User user = BelvazaServer.addUser("13800000012");
        // An empty realNameValidResult leaves the account unverified, so the real-name form opens
        // empty and editable.
        user.realNameValidResult = "";
        game.loggedIn(user);
        clickMenu(userCenter(game), "实名认证");
        RealNameAuthFragment form = Screens.nextDialog(RealNameAuthFragment.class);
        Activity host = form.requireActivity();
        type(form.requireView(), R.id.etName, "张三");
        // The server refuses this ID number: the error toast shows, the form stays visible and no
        // name is stored.
        type(form.requireView(), R.id.etCode, "110101199001010001");
        form.requireView().findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> "身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isVisible());
        assertEquals(null, user.realName);

        type(form.requireView(), R.id.etCode, ADULT_ID);
        form.requireView().findViewById(R.id.btnConfirm).performClick();
        // The finishing of the form's host activity marks a successful submission.
        waitUntil(host::isFinishing);
        assertEquals("张三", user.realName);
        game.sdk.getUserAntiAddictionInfo(bundle("info"));
        Bundle info = (Bundle) await("info");
        assertTrue(info.getBoolean("isAuth"));
        // The expected age is worked out with Period from the birth date in ADULT_ID, so the check
        // holds on whatever day the test runs.
        assertEquals(Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears(), info.getInt("age"));

        // When the form is reopened, the stored name shows masked and the ID field is locked.
        clickMenu(userCenter(game), "实名认证");
        View shown = Screens.nextDialog(RealNameAuthFragment.class).requireView();
        assertEquals("张*", ((EditText) shown.findViewById(R.id.etName)).getText().toString());
        assertFalse(shown.findViewById(R.id.etCode).isEnabled());
    }

    @Test
    public void feedbackFromTheUserCenterAndFromTheGameReachTheServer() throws Exception {
        Game game = Game.start();
        game.loggedIn(BelvazaServer.addUser("13800000013"));
        clickMenu(userCenter(game), "问题反馈");
        FeedbackDialog feedback = Screens.nextDialog(FeedbackDialog.class);
        View form = feedback.requireView();
        Activity host = feedback.requireActivity();
        // Submit starts disabled. Choosing the suggestion type and filling the three fields lets
        // the click through.
        assertFalse(form.findViewById(R.id.btnSubmit).isEnabled());
        form.findViewById(R.id.tvSuggestion).performClick();
        type(form, R.id.etTitle, "加个好友系统");
        type(form, R.id.etContent, "希望能和朋友一起玩");
        type(form, R.id.etContact, "qq 10001");
        form.findViewById(R.id.btnSubmit).performClick();
        waitUntil(host::isFinishing);

        YSMixFeedBackParams params = new YSMixFeedBackParams();
        // Type 1 is what the server stores as "bug", as the second feedback check shows.
        params.setType(1);
        params.setTitle("闪退");
        params.setContent("进入副本时闪退");
        params.setContactInfo("13800000013");
        // The game's own feedback path goes through YSMixUser to the same server list as the user
        // center form.
        YSMixUser.getInstance().submitFeedBack(params, new YSMixNormalCallback() {
            @Override
            public void onSuccess(String data) {
                results.put("feedback", data);
            }

            @Override
            public void onError(YSMixError error) {
            }

            @Override
            public void onFailed(YSMixError error) {
                results.put("feedback", error.toString());
            }
        });
        assertEquals("0", await("feedback"));
        // Submissions are stored in call order, so the user center one is at index 0.
        assertEquals("suggest 加个好友系统 希望能和朋友一起玩 qq 10001", feedback(0));
        assertEquals("bug 闪退 进入副本时闪退 13800000013", feedback(1));
    }

    /**
     * Joins type, title, content and contact of one stored submission with spaces; a missing field
     * appears as "null" through string concatenation.
     */
    private static String feedback(int index) {
        Map<String, String> sent = BelvazaServer.feedbacks.get(index);
        return sent.get("type") + " " + sent.get("title") + " " + sent.get("content") + " " + sent.get("contactInfo");
    }

    @Test
    public void agreementPagesOpenFromTheListAndBackReturnsToIt() throws Exception {
        Game game = Game.start();
        game.loggedIn(BelvazaServer.addUser("13800000014"));
        UserCenterFragment center = userCenter(game);
        clickMenu(center, "协议与政策");
        View page = center.requireView();
        ListView list = page.findViewById(R.id.listViewProtocol);
        // Position 1 of the agreement list is the privacy agreement, judging by the URL and title
        // checked below.
        list.performItemClick(null, 1, 1);

        WebView web = page.findViewById(R.id.webView);
        // The privacy URL is the resource string with MixServer.APP_ID substituted, read as the
        // WebView's last loaded URL.
        assertEquals(String.format(game.activity.getString(R.string.agreement_privacy_url), MixServer.APP_ID), shadowOf(web).getLastLoadedUrl());
        assertEquals(game.activity.getString(R.string.ys4funPrivacyAgreement), ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        // Back hides the page and shows the list again inside the same user center.
        page.findViewById(R.id.imgBack).performClick();
        assertTrue(list.isShown());
    }

    @Test
    public void wechatBindShowsTheAvatarThenUnbindRemovesIt() throws Exception {
        // An 8 by 8 PNG served by FileServer gives the bind dialog a real image to download as the
        // avatar.
        Bitmap avatar = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        avatar.compress(Bitmap.CompressFormat.PNG, 100, png);
        FileServer.put("avatar.png", png.toByteArray());
        Game game = Game.start();
        BelvazaServer.User user = BelvazaServer.addUser("13800000015");
        game.loggedIn(user);
        UserCenterFragment center = userCenter(game);
        clickMenu(center, "账号绑定");
        // Sets the WeChat account the ShareSDK platform returns before the bind tap, so
        // authorisation yields this open ID, union ID, nickname and avatar URL.
        ShareSDK.getPlatform(Wechat.NAME).signInAs("wx-open-5", "wx-union-5", "微信玩家", FileServer.BASE_URL + "avatar.png");
        center.requireView().findViewById(R.id.tvWXBind).performClick();
        UnbindDialog bind = Screens.nextDialog(UnbindDialog.class);
        assertShown(bind.requireView(), R.id.imgWx, R.id.imgPlatform, R.id.tvNick, R.id.btnConfirm);
        assertEquals("微信玩家", ((TextView) bind.requireView().findViewById(R.id.tvNick)).getText().toString());
        ImageView avatarView = bind.requireView().findViewById(R.id.imgWx);
        // The avatar loads asynchronously, and a drawable on imgWx shows that the download
        // finished.
        waitUntil(() -> avatarView.getDrawable() != null);
        bind.requireView().findViewById(R.id.btnConfirm).performClick();
        waitUntil(bind.requireActivity()::isFinishing);
        assertEquals("wx-open-5", user.thirdBindings.get(0).get("openId"));

        // The first user center's host finished with the bind, so a new one is opened to read the
        // bound state.
        UserCenterFragment again = userCenter(game);
        clickMenu(again, "账号绑定");
        View page = again.requireView();
        assertTrue(page.findViewById(R.id.tvWXUnbind).isShown());
        assertEquals("微信玩家", ((TextView) page.findViewById(R.id.tvWXNick)).getText().toString());
        page.findViewById(R.id.tvWXUnbind).performClick();
        UnbindDialog unbind = Screens.nextDialog(UnbindDialog.class);
        // Unbinding takes two taps, btnConfirm and then btnUnbind, on the same dialog.
        unbind.requireView().findViewById(R.id.btnConfirm).performClick();
        unbind.requireView().findViewById(R.id.btnUnbind).performClick();
        waitUntil(unbind.requireActivity()::isFinishing);
        assertTrue(user.thirdBindings.isEmpty());
        // Both the account's binding list and the server's third-party account list must end
        // empty.
        assertTrue(BelvazaServer.thirdAccounts.isEmpty());
    }

    @Test
    public void accountCancelOpensTheServersLogoffPageForTheAccount() throws Exception {
        Game game = Game.start();
        BelvazaServer.User user = BelvazaServer.addUser("13800000016");
        game.loggedIn(user);
        UserCenterFragment center = userCenter(game);
        Activity host = center.requireActivity();
        center.requireView().findViewById(R.id.tvAccountCancel).performClick();

        Intent browser = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The URL carries the game app ID and the session token; the app ID 20001 is the same
        // appid that getChannelLoginInfo reports.
        assertEquals(StandInServer.BELVAZA_URL + "h5/logoff?gameAppId=20001"
                + "&gameToken=" + user.token, browser.getDataString());
        // The user center closes itself after it starts the browser.
        waitUntil(host::isFinishing);
    }

    @Test
    public void customerServiceOpensSobotStartedAfterTheConsentWithTheGamesData() throws Exception {
        // Both SDKs are first reset to a state without consent, so the checks below show that
        // Game.start itself initialises Sobot with the app key resource and grants the MobSDK
        // policy.
        ZCSobotApi.initSobotSDK(null, null, null);
        MobSDK.submitPolicyGrantResult(false, null);
        Game game = Game.start();
        assertEquals(game.activity.getString(R.string.belvaza_sobot_appkey), ZCSobotApi.getAppKey());
        assertTrue(MobSDK.isPolicyGranted());

        game.loggedIn(BelvazaServer.addUser("13800000017"));
        UserCenterFragment center = userCenter(game);
        Activity host = center.requireActivity();
        clickMenu(center, "联系客服");
        // The menu tap sets Sobot's current info. Its custom fields carry the role name from the
        // game's data and two numbered fields the SDK fills.
        Information info = ZCSobotApi.getCurrentInfo();
        assertNotNull(info);
        assertEquals(ZCSobotApi.getAppKey(), info.getApp_key());
        assertEquals("hero", info.getCustomer_fields().get("roleName"));
        assertEquals("belvaza", info.getCustomer_fields().get("customField25"));
        assertEquals("0", info.getCustomer_fields().get("customField26"));
        // This is checked without waiting: the user center has already finished when the tap
        // returns.
        assertTrue(host.isFinishing());
    }

    @Test
    public void exitFromTheUserCenterLogsOutAndTheGameLogsInAgain() throws Exception {
        Game game = Game.start();
        BelvazaServer.User user = BelvazaServer.addUser("13800000018");
        game.loggedIn(user);
        clickMenu(userCenter(game), "退出游戏");

        // The exit item reaches the game as reLoginCallBack, and both the server's token and the
        // stored token are cleared.
        waitUntil(() -> game.events.contains("reLoginCallBack"));
        assertEquals(null, user.token);
        assertEquals("", UserStorage.getToken());
        game.login();
        // With no stored token left, the next login opens LoginActivity instead of logging in by
        // token.
        assertEquals("com.belvaza.sdk.ui.screen.login.LoginActivity", Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void beforeLoginTheUserCenterOffersOnlyTheAgreementsAndTheService() throws Exception {
        Game game = Game.start();
        game.sdk.goUserCenter(game.activity);
        UserCenterFragment center = Screens.nextDialog(UserCenterFragment.class);
        // settle is used instead of waitUntil because the point is that the menu stays at two
        // items once loading ends.
        BelvazaTestSupport.settle();
        assertEquals(2, menu(center).getAdapter().getCount());
        // The account-cancel link is INVISIBLE, so it keeps its layout space, rather than GONE.
        assertEquals(View.INVISIBLE, center.requireView().findViewById(R.id.tvAccountCancel).getVisibility());
    }

    @Test
    public void aSessionExpiredWhileTheUserCenterOpensClosesItAndTheGameLogsInAgain() throws Exception {
        Game game = Game.start();
        game.loggedIn(BelvazaServer.addUser("13800000023"));
        // Tokens expire after login but before the user center opens, so the SDK finds out only
        // when the center loads.
        BelvazaServer.expireTokens();
        game.sdk.goUserCenter(game.activity);
        Activity host = Screens.start(Screens.nextStarted());
        // The expired session shows as reLoginCallBack to the game together with the host activity
        // finishing.
        waitUntil(() -> game.events.contains("reLoginCallBack") && host.isFinishing());
        assertEquals("", UserStorage.getToken());
    }

    /** A minor with 3 s of play left opens the remaining play time from the user center; waits for its countdown. */
    private static RemainTimeDialog remainingPlayTime(Game game, String phone) throws Exception {
        BelvazaServer.User user = BelvazaServer.addUser(phone);
        user.adult = false;
        // 3000 ms is the three seconds of the comment above; the dialog shows the time as minutes
        // and seconds.
        user.remainingTime = 3000;
        game.loggedIn(user);
        userCenter(game).requireView().findViewById(R.id.tvAntiAddictionTime).performClick();
        RemainTimeDialog remain = Screens.nextDialog(RemainTimeDialog.class);
        TextView time = remain.requireView().findViewById(R.id.tvRemain);
        // Any value from one to three seconds is accepted, because the countdown may already have
        // ticked before the text is read.
        waitUntil(() -> time.getText().toString().matches("00:0[1-3]"));
        return remain;
    }

    @Test
    public void remainingPlayTimeCountsDownThenEndsTheGame() throws Exception {
        Game game = Game.start();
        Activity host = remainingPlayTime(game, "13800000019").requireActivity();
        // Idling four seconds runs past the three seconds left, so the countdown reaches zero.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        // The end of play reaches the game as an antiAddictionLimit event carrying the server's
        // message, and the dialog's host finishes.
        waitUntil(() -> game.events.contains("antiAddictionLimit 您今日的游戏时长已用完，即将下线"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void backFromTheRemainingPlayTimeClosesItAndItsCountdownEndsNothing() throws Exception {
        Game game = Game.start();
        RemainTimeDialog remain = remainingPlayTime(game, "13800000024");
        Activity host = remain.requireActivity();
        // Back closes the dialog. The same four seconds that end play in the test above then pass,
        // and settle lets any late work run before the check that no limit arrived.
        remain.requireView().findViewById(R.id.imgBack).performClick();

        assertTrue(host.isFinishing());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        BelvazaTestSupport.settle();
        assertFalse(game.events.toString().contains("antiAddictionLimit"));
    }

    @Test
    public void theGameReadsItsChannelAccountAndTheAntiAddictionRules() throws Exception {
        // The runnable sets server state as the game starts; here it turns the play-time rules on.
        Game game = Game.start(() -> BelvazaServer.indulgeTimeStatus = "on");
        BelvazaServer.User user = BelvazaServer.addUser("13800000020");
        game.loggedIn(user);
        // Three queries run at once, each filed under its own name.
        game.sdk.getChannelUserInfo(result("user"));
        game.sdk.getChannelLoginInfo(result("login"));
        game.sdk.getAntiAddictionConfig(bundle("rules"));

        assertEquals("{recharge=0}", await("user").toString());
        Map<?, ?> login = (Map<?, ?>) await("login");
        // channelUserId is the BelvazaServer userId as a string, and channelToken is the session
        // token.
        assertEquals(String.valueOf(user.userId), login.get("channelUserId"));
        assertEquals(user.token, login.get("channelToken"));
        assertEquals("20001", login.get("appid"));
        Bundle rules = (Bundle) await("rules");
        // isNeedLimit follows from indulgeTimeStatus being on.
        assertTrue(rules.getBoolean("isNeedLimit"));
        assertEquals(5400.0, rules.getDouble("childNotHolidayLimitTime"), 0);
        assertEquals("22:00", rules.getString("curfewStartTime"));
    }

    @Test
    public void inPlayTheTimerTipsThenLimitsTheGameAndItsEventsReachTheServer() throws Exception {
        Game game = Game.start(() -> BelvazaServer.indulgeTimeStatus = "on");
        BelvazaServer.User user = BelvazaServer.addUser("13800000021");
        user.adult = false;
        // 240000 ms is four minutes, already inside the last five, so the first check shows the
        // tip at once.
        user.remainingTime = 240000;
        game.loggedIn(user);
        game.sdk.submitEvent("EVENT_GAME_BEGIN", Collections.emptyMap());
        // onResume starts the play timer after the game-begin event has been submitted.
        game.sdk.onResume();
        // The tip popup and the server's record of the begin event arrive independently, so both
        // are awaited together.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && !BelvazaServer.gameEvents.isEmpty());
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("您今日的游戏时长即将用完", ((TextView) tip.getContentView().findViewById(R.id.tvContent)).getText().toString());
        assertEquals(1, BelvazaServer.gameEvents.size());

        // Lowering the server's remaining time to five seconds and then idling 240 s lets the next
        // check end play, which raises the limit event and a second, gameEnd, event on the server.
        user.remainingTime = 5000;
        ShadowLooper.idleMainLooper(240, TimeUnit.SECONDS);
        waitUntil(() -> game.events.contains("antiAddictionLimit 您今日的游戏时长已用完，即将下线") && BelvazaServer.gameEvents.size() == 2);
        assertEquals("gameEnd", BelvazaServer.gameEvents.get(1).get("type"));
        // The end event carries the same code as the begin event, pairing the two as one session.
        assertEquals(BelvazaServer.gameEvents.get(0).get("code"), BelvazaServer.gameEvents.get(1).get("code"));
    }

    /** Between 5 and 10 minutes left the next check waits for the last 5; once adult, checking stops. */
    @Test
    public void theTimerTipsAtTheLastFiveMinutesAndStopsForAnAdult() throws Exception {
        Game game = Game.start(() -> BelvazaServer.indulgeTimeStatus = "on");
        BelvazaServer.User user = BelvazaServer.addUser("13800000022");
        user.adult = false;
        // 480000 ms is eight minutes, more than five, so onResume shows no tip.
        user.remainingTime = 480000;
        game.loggedIn(user);
        game.sdk.onResume();
        BelvazaTestSupport.settle();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // With eight minutes left the next check comes 480 − 300 = 180 s later; the server now
        // reports 300000 ms, so that check shows the tip.
        user.remainingTime = 300000;
        ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // After the account turns adult, 300 s and then 600 s pass with zero time left and no
        // limit event is raised.
        user.adult = true;
        user.remainingTime = 0;
        ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS);
        BelvazaTestSupport.settle();
        ShadowLooper.idleMainLooper(600, TimeUnit.SECONDS);
        BelvazaTestSupport.settle();
        assertFalse(game.events.toString().contains("antiAddictionLimit"));
    }

    @Test
    public void downloadOpensTheBrowserAndTheReviewOpensInTapTapOnceInstalled() throws Exception {
        Game game = Game.start();
        // downloadApk hands the URL to the browser as an ACTION_VIEW intent.
        game.sdk.downloadApk("http://127.0.0.1:18766/files/game.apk");
        Intent browser = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18766/files/game.apk", browser.getDataString());
        // Without the review app installed, marketComments returns false.
        assertFalse(game.sdk.marketComments());

        PackageInfo tapTap = new PackageInfo();
        tapTap.packageName = "com.taptap";
        // Installing a package named com.taptap in the shadow package manager is enough for the
        // review to open there.
        shadowOf(game.activity.getPackageManager()).installPackage(tapTap);
        assertTrue(game.sdk.marketComments());
        Intent review = Screens.nextStarted();
        assertEquals("com.taptap", review.getPackage());
        // The review URI carries the app ID from the belvaza_taptap_appid resource.
        assertEquals("taptap://review?app_id=" + game.activity.getString(R.string.belvaza_taptap_appid), review.getDataString());
    }

    @Test
    public void oaidComesFromTheMsaServiceOnceTheServersCertificateIsAccepted() throws Exception {
        // A PEM block that MixServer hands out for this package; the test checks only that it
        // passes through unchanged.
        String pem = "-----BEGIN CERTIFICATE-----\nTVNBIHN0YW5kLWluIGNlcnQ=\n-----END CERTIFICATE-----";
        Game game = Game.start(() -> MdidSdkHelper.setDeviceOAID("oaid-7f3a"));
        // Certificates are keyed by package name, so this one applies to the game's own package.
        game.mix.oaidCerts.put(game.activity.getPackageName(), pem);
        game.sdk.getClientInfo(result("client"));

        // getClientInfo reports the OAID the device gave, and YSMixDataUtils keeps exactly the
        // certificate the server sent.
        assertEquals("oaid-7f3a", ((YSMixClientInfo) await("client")).getOaid());
        assertEquals(pem, YSMixDataUtils.getOAIDCert());
    }
}
