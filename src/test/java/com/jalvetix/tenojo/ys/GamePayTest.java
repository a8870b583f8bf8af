/*
 * Tests payment by driving the real SDK, with each test first calling loggedIn, which fills the
 * shared game and user fields. A typical path is payScreen to create the mix and belvaza orders
 * and open PayDialog, then payWith to pick a channel, then assertPaid to wait for the game's
 * callback and the matching analytics event. assertPaid clears the events afterwards, so each
 * later wait sees only new callbacks. Between two pays in one test there is a one-second sleep,
 * because aSecondPayWithinASecondIsDropped shows that a second pay within a second is dropped.
 */
package com.jalvetix.tenojo.ys;

import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belvaza.sdk.BelvazaTestSupport;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.Screens;
import com.belvaza.sdk.ui.screen.pay.PayDialog;
import com.ys.sdk.callback.YSMixAnalyticsPayCallback;
import com.ys.sdk.plugin.YSMixAnalytics;
import com.ys.standin.BelvazaPayServer;
import com.ys.standin.BelvazaServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A game's payment, from YSMixSDK.pay through the mix order, the pay plugin that the manifest
 * names, the belvaza order and the pay screen as a player drives it, to the game's pay callback
 * and the analytics pay listener. The stand-ins answer unpaid until the test marks the order paid
 * (or sets the Alipay task paid).
 */
@RunWith(RobolectricTestRunner.class)
public class GamePayTest {
    /**
     * Set by loggedIn, or directly by Game.start in the test that pays without logging in.
     */
    private Game game;
    private BelvazaServer.User user;

    @After
    public void walletUnpaid() {
        // PayTask's paid flag is static, so a test that sets it would otherwise leave the wallet
        // paid for the next test.
        PayTask.setPaid(false);
    }

    /** Starts the game, logs an account in and listens to the analytics pay callback. */
    private void loggedIn() throws Exception {
        game = Game.start();
        user = BelvazaServer.addUser("13800000008");
        game.loggedIn(user);
        YSMixAnalytics.getInstance().setPayCallbacks(new YSMixAnalyticsPayCallback() {
            @Override
            public void onSuccess(String orderID, String coupon, String productID, String productName, int count,
                                  String productDesc, String currency, int amount) {
                game.events.add("analytics paid " + orderID + " " + productID + " " + amount);
            }

            @Override
            public void onFailure(String orderID, String coupon, String productID, String productName, int count,
                                  String productDesc, String currency, int amount) {
                game.events.add("analytics unpaid " + orderID + " " + productID + " " + amount);
            }
        });
        // Login events are cleared so that assertPaid and the other checks see only what the
        // payment produced.
        game.events.clear();
    }

    /** Pays and opens the pay screen that the SDK started, once it shows its channels or its error. */
    private PayDialog payScreen() throws Exception {
        game.pay("p6");
        PayDialog pay = Screens.nextDialog(PayDialog.class);
        waitForChannels(pay);
        return pay;
    }

    /** The channels come with the server's global config, after the screen shows. */
    private static void waitForChannels(PayDialog pay) throws Exception {
        // Either the grid has an adapter because channels arrived, or the error layout is shown
        // because none are enabled; both end the wait.
        waitUntil(() -> ((GridView) pay.requireView().findViewById(R.id.gridView)).getAdapter() != null
                || pay.requireView().findViewById(R.id.layError).isShown());
    }

    /** The mix order of the last pay. */
    private String mixOrder() {
        // The greatest order key in string order is taken as the newest, which holds only while
        // later mix order ids compare greater.
        return game.mix.orders.keySet().stream().max(String::compareTo).get();
    }

    private static String orderOf(PayDialog pay) {
        // The belvaza order id is read from the dialog's arguments, and BelvazaServer and
        // BelvazaPayServer are keyed by it.
        return pay.requireArguments().getString("BUNDLE_ORDER_ID");
    }

    /** Taps the channel with the label in the pay screen's grid, then the confirm button. */
    public static void payWith(PayDialog pay, String label) throws Exception {
        waitForChannels(pay);
        GridView grid = pay.requireView().findViewById(R.id.gridView);
        ListAdapter channels = grid.getAdapter();
        // Each grid item is built from the adapter only to read its label; the matching position
        // is clicked to select it before confirm.
        for (int i = 0; i < channels.getCount(); i++) {
            View item = channels.getView(i, null, grid);
            if (label.equals(((TextView) item.findViewById(R.id.tvType)).getText().toString())) {
                grid.performItemClick(item, i, i);
                pay.requireView().findViewById(R.id.btnConfirm).performClick();
                return;
            }
        }
        // Reaching here means no enabled channel carried the label.
        throw new AssertionError("no channel " + label);
    }

    /** Waits for the game's pay callback and checks what the game and analytics got. */
    private void assertPaid(boolean paid, String orderNo, String message) {
        // A success is matched by order number and an error by message, so assertPaid(false,
        // order, "支付未完成") waits for "payError 支付未完成".
        String callback = paid ? "paySuccess " + orderNo : "payError " + message;
        waitUntil(() -> game.events.contains(callback));
        // The analytics line always names product p6 and amount 600, which is the screen's ¥ 6.00
        // counted in hundredths.
        assertTrue(game.events.toString(), game.events.contains("analytics " + (paid ? "paid " : "unpaid ") + orderNo + " p6 600"));
        game.events.clear();
    }

    @Test
    public void aliPayAppAnswersUnpaidUntilTheWalletPays() throws Exception {
        loggedIn();
        PayDialog pay = payScreen();
        Screens.assertShown(pay.requireView(), R.id.layTop, R.id.tvProductName, R.id.tvMoney, R.id.gridView, R.id.btnConfirm);
        assertEquals("六元礼包", ((TextView) pay.requireView().findViewById(R.id.tvProductName)).getText().toString());
        assertEquals("¥ 6.00", ((TextView) pay.requireView().findViewById(R.id.tvMoney)).getText().toString());
        assertEquals(1, BelvazaServer.orders.size());
        // The single belvaza order carries the mix order as its outOrderNo, which links the two
        // servers' orders.
        assertEquals(mixOrder(), BelvazaServer.orders.get(orderOf(pay)).get("outOrderNo"));
        payWith(pay, "支付宝");
        assertPaid(false, mixOrder(), "支付未完成");
        // Only a prepay call was made for this order; the APP channel reports unpaid without any
        // query.
        assertEquals(Arrays.asList("auth/order/pay/prepay alipay APP"), BelvazaPayServer.calls(orderOf(pay)));

        // A pay sooner than one second after the last is dropped, so the test waits before paying
        // again.
        Thread.sleep(1000);
        PayTask.setPaid(true);
        payWith(payScreen(), "支付宝");
        assertPaid(true, mixOrder(), null);
    }

    /**
     * Pays by WeChat H5: the WebView gets the pay page, which sends the player to the WeChat app;
     * the pay screen asks the server when the game comes back.
     */
    private void payInWeixin(boolean paid) throws Exception {
        game.pay("p6");
        // The host activity is built by hand so it can be stopped and restarted, as it is when the
        // player switches to WeChat and back.
        ActivityController<BelvaZaOtherActivity> host = Robolectric.buildActivity(BelvaZaOtherActivity.class, Screens.nextStarted()).setup();
        // The pay dialog is attached to the host under the tag "dialog".
        PayDialog pay = (PayDialog) host.get().getSupportFragmentManager().findFragmentByTag("dialog");
        payWith(pay, "微信支付");
        WebView web = pay.requireView().findViewById(R.id.webView);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        String page;
        // Reads the page the WebView was pointed at, to find the link the player would follow.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher wallet = Pattern.compile("href=\"(weixin://[^\"]+)\"").matcher(page);
        assertTrue(page, wallet.find());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, wallet.group(1)));
        Intent weixin = Screens.nextStarted();
        assertEquals(wallet.group(1), weixin.getDataString());
        // The order is marked paid, or left unpaid, while the host is stopped, so the query sent
        // on resume sees the final state.
        host.pause().stop();
        if (paid) {
            BelvazaPayServer.markPaid(orderOf(pay));
        }
        host.restart().resume();
        assertPaid(paid, mixOrder(), "");
        // Exactly one prepay and one query, the query having been sent on resume.
        assertEquals(Arrays.asList("auth/order/pay/prepay weixin H5", "auth/order/pay/query weixin H5"), BelvazaPayServer.calls(orderOf(pay)));
    }

    @Test
    public void weixinH5AsksTheServerWhenTheGameComesBack() throws Exception {
        loggedIn();
        payInWeixin(false);
        Thread.sleep(1000);
        payInWeixin(true);
    }

    /** Picks the QR code channel and lets the pay screen poll the server each second a few times. */
    private PayDialog payByQrCode(String label, String call) throws Exception {
        PayDialog pay = payScreen();
        payWith(pay, label);
        waitUntil(() -> pay.requireView().findViewById(R.id.layQR).isShown());
        assertTrue(((ImageView) pay.requireView().findViewById(R.id.imgQR)).getDrawable() != null);
        // Each round advances the main looper by 100 ms so the pay screen's polling timer can
        // fire, until the channel's query has been sent at least three times.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return BelvazaPayServer.calls(orderOf(pay)).stream().filter(call::equals).count() >= 3;
        });
        // Polling an unpaid order reports nothing to the game.
        assertTrue(game.events.toString(), game.events.isEmpty());
        return pay;
    }

    /** The player gives up on the first QR code; the second is paid and left by the view with the id. */
    private void payByQrCodeUnpaidThenPaid(String label, String query, int exit) throws Exception {
        loggedIn();
        PayDialog pay = payByQrCode(label, query);
        // imgClose2 closes the QR view, which the SDK reports as a cancelled scan.
        pay.requireView().findViewById(R.id.imgClose2).performClick();
        assertPaid(false, mixOrder(), "用户取消扫码支付");

        Thread.sleep(1000);
        PayDialog second = payByQrCode(label, query);
        BelvazaPayServer.markPaid(orderOf(second));
        waitUntil(() -> {
            // Advances a second per round so the next poll can see the order marked paid and show
            // the success layout.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return second.requireView().findViewById(R.id.layQRSuccess).isShown();
        });
        // The success layout is left through a different view per channel: btnSuccessReturn for
        // Alipay, imgClose3 for WeChat.
        second.requireView().findViewById(exit).performClick();
        assertPaid(true, mixOrder(), null);
    }

    @Test
    public void aliPayQrCodePollsUntilThePlayerGivesUpOrPays() throws Exception {
        payByQrCodeUnpaidThenPaid("支付宝扫码", "auth/order/pay/query alipay FACE", R.id.btnSuccessReturn);
    }

    @Test
    public void weixinQrCodePollsTheSameWay() throws Exception {
        payByQrCodeUnpaidThenPaid("微信扫码", "auth/order/pay/query weixin NATIVE", R.id.imgClose3);
    }

    @Test
    public void sandboxNotifyAnswersTheOrdersStateAndAPaidOrderCountsAsRecharge() throws Exception {
        loggedIn();
        payWith(payScreen(), "沙盒支付");
        assertPaid(false, mixOrder(), "沙盒订单未支付");

        Thread.sleep(1000);
        PayDialog pay = payScreen();
        BelvazaPayServer.markPaid(orderOf(pay));
        payWith(pay, "沙盒支付");
        assertPaid(true, mixOrder(), null);

        // The paid sandbox order of 600 shows up as the account's recharge in the channel user
        // info.
        game.sdk.getChannelUserInfo(game.recorder("channel user"));
        waitUntil(() -> game.events.contains("channel user ok {recharge=600}"));
    }

    @Test
    public void theGlobalConfigsPaySwitchesChooseTheChannels() throws Exception {
        loggedIn();
        // Leaves only two switches on, which gives two channels with the WeChat QR one first.
        BelvazaServer.globalConfig.replaceAll((name, on) -> name.equals("enableWeixinQrCodePay") || name.equals("enableJalvetixPay"));
        PayDialog pay = payScreen();
        GridView grid = pay.requireView().findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("微信扫码", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tvType)).getText().toString());
        // Confirming with no channel selected shows a toast and keeps the screen open.
        pay.requireView().findViewById(R.id.btnConfirm).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        pay.requireView().findViewById(R.id.imgClose).performClick();
        assertPaid(false, mixOrder(), "用户取消支付");

        Thread.sleep(1000);
        // Turns off every key that starts with "enable" and ends with "Pay" and turns every other
        // key on, so no channel is left and the error layout shows.
        BelvazaServer.globalConfig.replaceAll((name, on) -> !name.startsWith("enable") || !name.endsWith("Pay"));
        pay = payScreen();
        Screens.assertShown(pay.requireView(), R.id.layError);
        pay.requireView().findViewById(R.id.btnConfirm2).performClick();
        assertPaid(false, mixOrder(), "无支付渠道");
    }

    @Test
    public void aSecondPayWithinASecondIsDropped() throws Exception {
        loggedIn();
        game.pay("p6");
        game.pay("p6");
        PayDialog pay = Screens.nextDialog(PayDialog.class);
        // Both pays created a mix order, but only one belvaza order was made and no new activity
        // was started.
        waitUntil(() -> game.mix.orders.size() == 2);
        BelvazaTestSupport.settle();
        assertEquals(2, game.mix.orders.size());
        assertEquals(1, BelvazaServer.orders.size());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        pay.requireView().findViewById(R.id.imgClose).performClick();
        // The callback is checked against the belvaza order's outOrderNo, since mixOrder() could
        // name the dropped pay's order.
        assertPaid(false, BelvazaServer.orders.get(orderOf(pay)).get("outOrderNo"), "用户取消支付");
        BelvazaTestSupport.settle();
        // The dropped pay reports nothing to the game, even after everything has settled.
        assertTrue(game.events.toString(), game.events.isEmpty());
    }

    @Test
    public void withoutALoginTheGameIsAskedToLogInAgain() throws Exception {
        game = Game.start();
        // With no login, the game is asked to log in again before any mix order is made.
        game.pay("p6");
        waitUntil(() -> game.events.contains("reLoginCallBack"));
        assertTrue(game.mix.orders.isEmpty());

        loggedIn();
        // With expired tokens the mix order is still made, but BelvazaServer creates no order.
        BelvazaServer.expireTokens();
        game.events.clear();
        game.pay("p6");
        waitUntil(() -> game.events.contains("reLoginCallBack"));
        assertEquals(1, game.mix.orders.size());
        assertTrue(BelvazaServer.orders.isEmpty());
    }

    @Test
    public void anAccountThatMayNotPayGetsTheTips() throws Exception {
        loggedIn();
        game.mixUser(user).enablePay = false;
        // Logging in again lets the SDK pick up the changed enablePay flag, and then the pay stops
        // before any mix order exists.
        game.loggedIn(user);
        game.pay("p6");
        waitUntil(() -> game.events.contains("payError 当前账号暂时无法充值"));
        assertTrue(game.mix.orders.isEmpty());
    }

    @Test
    public void anOrderTheServerRefusesEndsInPayError() throws Exception {
        loggedIn();
        // An empty product id gets a server error; analytics still reports it, with a null order
        // and an empty product id.
        game.pay("");
        waitUntil(() -> game.events.contains("payError 订单参数不全"));
        assertTrue(game.events.toString(), game.events.contains("analytics unpaid null  600"));
        assertTrue(BelvazaServer.orders.isEmpty());
    }
}
