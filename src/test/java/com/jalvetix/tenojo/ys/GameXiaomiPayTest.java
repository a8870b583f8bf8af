/*
 * Drives the Xiaomi channel build of the game through whole pay flows under Robolectric. Each test
 * starts a fresh process with the Xiaomi app registered on XiaomiServer, usually logs a belvaza
 * user in, and calls game.pay. It then plays the player's part on each screen the SDK starts: the
 * OAuth page, the pay list, the WeChat H5 page, the Alipay wallet or a fault notice. The helpers
 * share the game field and the static state of XiaomiServer, BelvazaServer and PayTask. assertPaid
 * reads and clears game.events, so each pay must be asserted before the next one starts.
 */
package com.jalvetix.tenojo.ys;

import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belvaza.sdk.BelvazaTestSupport;
import com.belvaza.sdk.ui.Screens;
import com.xiaomi.adc.MiAdcContainerActivity;
import com.xiaomi.adc.MiAdcFixture;
import com.xiaomi.adc.MiAdcPayActivity;
import com.xiaomi.adc.ViewFaultNoticeActivity;
import com.ys.standin.BelvazaServer;
import com.ys.standin.StandInServer;
import com.ys.standin.XiaomiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A game of the Xiaomi channel (its package name ends in "mi") pays through YSMixSDK.pay, the
 * belvaza order and the Xiaomi SDK to the game's pay callback. The Xiaomi stand-ins answer unpaid
 * until the test marks the order paid.
 */
@RunWith(RobolectricTestRunner.class)
public class GameXiaomiPayTest {
    /** The Xiaomi app of the environment asset (BELVAZA_SDK_MI_APPID/APPKEY). */
    private static final long MI_APP_ID = 2882303761520000001L;
    /**
     * Paired with MI_APP_ID; start registers both on XiaomiServer before the game starts.
     */
    private static final long MI_APP_KEY = 5762000000001L;
    /**
     * Set by start and replaced whenever a test starts or logs in again; every pay helper and
     * assertPaid work on the current one.
     */
    private Game game;

    /**
     * PayTask's paid flag is static, so the Alipay test's setPaid(true) would otherwise carry into
     * the next test and make its wallet pay succeed.
     */
    @After
    public void walletUnpaid() {
        PayTask.setPaid(false);
    }

    /**
     * The game as its Xiaomi channel build: installed as com.jalvetix.tenojo.mi with this app's
     * manifest. Robolectric's resources stay under this app's package, so the game's Resources
     * find them under the build's own name as the build's would.
     */
    public static class XiaomiGame extends Activity {
        /**
         * The package name ends in "mi", which selects the Xiaomi channel; onCreate installs the
         * build under this name.
         */
        static final String PACKAGE = "com.jalvetix.tenojo.mi";
        /**
         * Built once on first use and then kept, so every caller gets the same wrapper.
         */
        private Resources resources;

        @Override
        public String getPackageName() {
            return PACKAGE;
        }

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources app = super.getResources();
                // The wrapper shares the app's assets, display metrics and configuration, so only
                // identifier lookups behave differently.
                resources = new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String type, String pkg) {
                        // A lookup under the build's name is redirected to the real package, where
                        // Robolectric keeps the resources. For example, getIdentifier("tv_price",
                        // "id", "com.jalvetix.tenojo.mi") is asked of the app's own package name.
                        // Lookups under any other package pass through unchanged.
                        return app.getIdentifier(name, type, PACKAGE.equals(pkg) ? getApplicationInfo().packageName : pkg);
                    }
                };
            }
            return resources;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            try {
                // Copies the real package's info with its permissions and meta-data, so the
                // installed build carries the same manifest, including the payment permission that
                // a later test removes.
                PackageInfo build = getPackageManager().getPackageInfo(getApplicationInfo().packageName,
                        PackageManager.GET_PERMISSIONS | PackageManager.GET_META_DATA);
                // Renames both the package and its application info, so lookups by PACKAGE find
                // this copy.
                build.packageName = build.applicationInfo.packageName = PACKAGE;
                // Installed before super.onCreate, so the build is already present whenever
                // creation looks its package up.
                shadowOf(getPackageManager()).installPackage(build);
            } catch (PackageManager.NameNotFoundException e) {
                // The app's own package must exist; if it does not, the test fails at start rather
                // than later.
                throw new IllegalStateException(e);
            }
            super.onCreate(savedInstanceState);
        }
    }

    /** Starts the Xiaomi build as a fresh process would, with the Xiaomi server set up by servers. */
    private void start(Runnable servers) throws Exception {
        // Forgets the Xiaomi SDK's state from any earlier test, then registers the app before
        // Game.start, so the new process finds the app from its first request.
        MiAdcFixture.freshProcess();
        XiaomiServer.registerApp(MI_APP_ID, MI_APP_KEY);
        // The servers callback is handed to Game.start, so a test can configure XiaomiServer (for
        // example a crash notice) for this process.
        game = Game.start(XiaomiGame.class, servers);
    }

    /** Starts it and logs a belvaza account in. */
    private void loggedIn(Runnable servers) throws Exception {
        start(servers);
        game.loggedIn(BelvazaServer.addUser("13800000011"));
        // Drops the login's events so that assertPaid sees only the pay callback.
        game.events.clear();
    }

    private void loggedIn() throws Exception {
        // Logs in with no extra server setup.
        loggedIn(() -> { });
    }

    /** Opens the Xiaomi pay screen that the SDK started. */
    private static MiAdcContainerActivity container() throws Exception {
        // Takes the next intent the app started, so it must be called right after game.pay, before
        // any other activity starts.
        return Screens.start(Screens.nextStarted());
    }

    /** The OAuth page sends the browser back to its redirect address with the answer. */
    private static void oauthAnswers(MiAdcContainerActivity container, String answer) {
        // The OAuth page is the web view of the container's fragment tagged "LoginWebView".
        WebView page = (WebView) container.getFragmentManager().findFragmentByTag("LoginWebView").getView();
        Uri oauth = Uri.parse(shadowOf(page).getLastLoadedUrl());
        // Builds the redirect the page would make: redirect_uri, then the answer, then the
        // request's own state. For example, "code=abc" gives
        // "<redirect_uri>?code=abc&state=<state>". The client must take the redirect over (return
        // true) rather than load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, oauth.getQueryParameter("redirect_uri")
                + "?" + answer + "&state=" + oauth.getQueryParameter("state")));
    }

    /** The player signs in on the OAuth page and the browser comes back with a code. */
    private static void signIn(MiAdcContainerActivity container) {
        // XiaomiServer.authorize issues a code for the app, as the player's sign-in would.
        oauthAnswers(container, "code=" + XiaomiServer.authorize(MI_APP_ID));
    }

    /** The view with the id in a dialog that is showing, once one shows. */
    private static View inDialog(int id) {
        // A one-element array lets the lambda hand the found view out, because captured locals
        // must be effectively final.
        View[] view = new View[1];
        // Only dialogs still showing are searched, so a view in a dismissed dialog is never taken;
        // waitUntil retries until one appears.
        waitUntil(() -> (view[0] = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                .<View>map(dialog -> dialog.findViewById(id)).filter(Objects::nonNull).findFirst().orElse(null)) != null);
        return view[0];
    }

    /** Opens the pay list that the screen started once the Xiaomi order was made. */
    private static ActivityController<MiAdcPayActivity> payList() throws Exception {
        // setup runs create, start and resume, so the price is on screen at once; every pay here
        // is for p6, which shows as 6.00元.
        ActivityController<MiAdcPayActivity> list = Robolectric.buildActivity(MiAdcPayActivity.class, Screens.nextStarted()).setup();
        assertEquals("6.00元", ((TextView) list.get().findViewById(R.id.tv_price)).getText().toString());
        return list;
    }

    /** The latest Xiaomi order. */
    private static String miOrder() {
        // The greatest order id in string order is taken as the latest.
        return XiaomiServer.orders.keySet().stream().max(String::compareTo).get();
    }

    /**
     * Waits for the game's pay callback. An unpaid order is asked after for its 4 s, so the clock
     * runs on; a paid one answers at the first ask.
     */
    private void assertPaid(boolean paid, String message) {
        waitUntil(() -> {
            // For an unpaid order, each retry moves the main looper on by 200 ms, so the list's 4
            // s of asking runs out after about 20 retries. A paid order answers without the clock.
            if (!paid) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            }
            return !game.events.isEmpty();
        });
        // A paid callback names the mix's greatest order id; an unpaid one carries the message,
        // for example "payError 支付查询超时".
        String callback = paid ? "paySuccess " + game.mix.orders.keySet().stream().max(String::compareTo).get() : "payError " + message;
        // Exactly one event is expected; any extra callback fails here.
        assertEquals(Arrays.asList(callback), game.events);
        game.events.clear();
    }

    /**
     * Pays on the WeChat H5 page, which sends the player to the WeChat app; the pay list asks the
     * server each second for 4 s once the game comes back.
     */
    private void payInWeixin(ActivityController<MiAdcPayActivity> list, boolean paid) throws Exception {
        // Choosing WeChat makes the list load HTML into its empty web view that holds the H5
        // address.
        list.get().findViewById(R.id.wx_pay_item).performClick();
        WebView web = list.get().findViewById(R.id.empty_web_view);
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The address sits in an href assignment inside the loaded HTML; its escaped slashes "\/"
        // are undone before it is fetched.
        Matcher h5 = Pattern.compile("href=\"(http.+)\";").matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(h5.find());
        String page;
        try (InputStream in = new URL(h5.group(1).replace("\\/", "/")).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher wallet = Pattern.compile("href=\"(weixin://[^\"]+)\"").matcher(page);
        assertTrue(page, wallet.find());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, wallet.group(1)));
        assertEquals(wallet.group(1), Screens.nextStarted().getDataString());
        // Moving the list to the background and back is what starts its asking. The order is
        // marked paid in between, so a paid run's first ask already finds it paid.
        list.pause().stop();
        if (paid) {
            XiaomiServer.markPaid(miOrder());
        }
        list.restart().resume();
    }

    @Test
    public void localPathSignsInByOAuthAndPaysByWeixinH5() throws Exception {
        loggedIn();
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // Installs a package named com.tencent.mm so that WeChat is present on the device before
        // paying.
        shadowOf(game.activity.getPackageManager()).installPackage(weixin);
        game.pay("p6");
        signIn(container());
        payInWeixin(payList(), false);
        // The first order stays unpaid, so the list's asks run out and the game gets the timeout
        // message.
        assertPaid(false, "支付查询超时");

        Thread.sleep(1000);
        game.pay("p6");
        // The account is already signed in from the first pay, so the second pay goes straight to
        // the pay list with no OAuth step.
        container();
        ActivityController<MiAdcPayActivity> list = payList();
        payInWeixin(list, true);
        assertPaid(true, null);
        // Marks where the log entries written after the paid pay begin.
        int logged = XiaomiServer.logs().size();
        list.destroy();
        // Destroying the list makes the SDK send its log; the first new entry must be
        // PayResultSucceed with fuid equal to the Xiaomi order's uid.
        waitUntil(() -> XiaomiServer.logs().size() > logged);
        assertEquals("PayResultSucceed", XiaomiServer.logs().get(logged).get("subevent").getAsString());
        assertEquals(XiaomiServer.orders.get(miOrder()).get("uid"), XiaomiServer.logs().get(logged).get("fuid").getAsString());
    }

    @Test
    public void aServerStopShowsItsFaultNoticeOverEachScreen() throws Exception {
        // The crash notice is set before the game starts, so the SDK meets it on its first
        // contact.
        start(() -> XiaomiServer.setCrashNotice("停服维护", "服务器维护中", StandInServer.BASE_URL + "notice", true));
        // The SDK opens the fault notice as its first screen, carrying the server's title and
        // content.
        Activity notice = Screens.start(Screens.nextStarted());
        assertEquals(ViewFaultNoticeActivity.class, notice.getClass());
        assertEquals("停服维护", ((TextView) notice.findViewById(R.id.fault_notice_title)).getText().toString());
        assertEquals("服务器维护中", ((TextView) notice.findViewById(R.id.fault_notice_content)).getText().toString());
        // The action button opens the notice's address as the data of a started intent.
        notice.findViewById(R.id.fault_notice_actionbtn).performClick();
        assertEquals(StandInServer.BASE_URL + "notice", Screens.nextStarted().getDataString());

        // Creating any other activity afterwards starts the notice again, so the notice covers
        // each screen.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(ViewFaultNoticeActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    /** The player goes back from the pay list without paying. */
    private static void leave(ActivityController<MiAdcPayActivity> list) {
        // Marks the log size so that the wait below sees the entry the leave writes.
        int logged = XiaomiServer.logs().size();
        list.get().onBackPressed();
        list.pause().stop().destroy();
        // Waits until the SDK's log of leaving reaches XiaomiServer, so the cancel has been sent
        // before the test asserts.
        waitUntil(() -> XiaomiServer.logs().size() > logged);
    }

    @Test
    public void aCachedAccountWaitsOnItsNoticeThenPaysByAlipay() throws Exception {
        loggedIn();
        game.pay("p6");
        signIn(container());
        leave(payList());
        // Leaving the pay list ends the pay with the cashier's cancel message.
        assertPaid(false, "收银台取消支付");

        // Starts the build again with a new belvaza user; this pay then reaches the pay list
        // without calling signIn.
        loggedIn();
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Installs a package named com.eg.android.AlipayGphone so that the Alipay app is present.
        shadowOf(game.activity.getPackageManager()).installPackage(alipay);
        game.pay("p6");
        container();
        // Two seconds of main-looper time let the wait notice show before the pay list is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView waiting = ShadowDialog.getShownDialogs().stream().map(dialog -> (TextView) dialog.findViewById(R.id.login_wait_username))
                .filter(Objects::nonNull).findFirst().get();
        assertTrue(waiting.getText().toString().startsWith("玩家"));
        // PayTask is still unpaid, so choosing Alipay fails with the Alipay failure message.
        payList().get().findViewById(R.id.ali_pay_item).performClick();
        assertPaid(false, "支付宝支付失败");

        Thread.sleep(1000);
        game.pay("p6");
        container();
        ActivityController<MiAdcPayActivity> list = payList();
        // Both the Xiaomi order and the wallet are marked paid before the click, so the callback
        // is paySuccess.
        XiaomiServer.markPaid(miOrder());
        PayTask.setPaid(true);
        list.get().findViewById(R.id.ali_pay_item).performClick();
        assertPaid(true, null);
    }

    @Test
    public void withoutThePayPermissionTheBuildsSetupErrorShows() throws Exception {
        loggedIn();
        PackageManager packages = game.activity.getPackageManager();
        PackageInfo build = packages.getPackageInfo(XiaomiGame.PACKAGE, PackageManager.GET_PERMISSIONS);
        // Reinstalls the build with the same permissions minus the Xiaomi payment permission.
        build.requestedPermissions = Arrays.stream(build.requestedPermissions)
                .filter(permission -> !permission.equals("com.xiaomi.sdk.permission.PAYMENT")).toArray(String[]::new);
        shadowOf(packages).installPackage(build);
        game.pay("p6");
        // Without that permission, pay stops at an alert dialog instead of opening any pay screen.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SDK接入错误", shadowOf(error).getTitle().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the error finishes the game activity once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void aSecondPayWaitsUntilTheFirstEnds() throws Exception {
        loggedIn();
        game.pay("p6");
        MiAdcContainerActivity first = container();
        Thread.sleep(1000);
        game.pay("p6");
        // The second pay still makes its belvaza order, so both orders are created.
        waitUntil(() -> BelvazaServer.orders.size() == 2);
        BelvazaTestSupport.settle();
        // While the first pay still runs, the second starts no screen; settle lets pending work
        // finish before this is checked.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Denying the OAuth request ends the first pay with 支付失败.
        oauthAnswers(first, "error=access_denied");
        assertPaid(false, "支付失败");
        Thread.sleep(1000);
        game.pay("p6");
        // A later pay is not held up: it reaches sign-in and then the pay list.
        signIn(container());
        payList();
    }
}
