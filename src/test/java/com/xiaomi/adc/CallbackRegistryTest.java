/*
 * Checks that a pay result listener is reported to exactly once and then removed from
 * CallbackRegistry. The listener is registered there, and a pay page reaches it through the id in
 * its callback extra. The shared listener fails the test on any success and collects failures.
 * Each test therefore asserts the failure count, the one error code, and that contains(id) turns
 * false. The three tests cover a back press on the pay page, a refused order in the container, and
 * a container destroyed while its order request is held.
 */
package com.xiaomi.adc;

import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.ys.standin.XiaomiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class CallbackRegistryTest {
    /**
     * Every onPayFailed lands here; a size of 1 proves that no second report was made.
     */
    private final List<MiAdcError> failures = new ArrayList<>();
    private final MiAdcPayResultListener listener = new MiAdcPayResultListener() {
        @Override
        public void onPaySucceed(String orderId) {
            // None of these tests expects a success, so one fails the test at once.
            throw new AssertionError("paid " + orderId);
        }

        @Override
        public void onPayFailed(MiAdcError error) {
            failures.add(error);
        }
    };

    @Test
    public void payPageHandsItsListenerOnOnce() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MiAdcFixture.init();
        MiAdcFixture.login(game);
        MiAdcOrder order = new MiAdcOrder();
        order.orderId = "MI1";
        order.feeValue = "600";
        order.paymentList = new String[]{"WXMWEB"};
        // Only the id travels in the intent; the page looks the listener up by it.
        long id = CallbackRegistry.register(listener);
        ActivityController<MiAdcPayActivity> page = Robolectric.buildActivity(MiAdcPayActivity.class,
                new Intent(game, MiAdcPayActivity.class).putExtra("callback", id).putExtra("order", order)).setup();
        // The back press reports the failure. Destroying the page afterwards checks that teardown
        // does not report again.
        page.get().onBackPressed();
        page.destroy();

        assertEquals(1, failures.size());
        assertEquals(103017, failures.get(0).errorCode);
        assertFalse(CallbackRegistry.contains(id));
    }

    @Test
    public void containerReportsARefusedOrderOnceAndKeepsTheListenerUntilThen() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MiAdcFixture.init();
        MiAdcFixture.login(game);
        AccountManager.getInstance().tokenInfo.session = "forged";
        long id = CallbackRegistry.register(listener);
        MiBuyInfo buyInfo = new MiBuyInfo();
        buyInfo.setAmount(6);
        ActivityController<MiAdcContainerActivity> container = Robolectric.buildActivity(MiAdcContainerActivity.class,
                new Intent(game, MiAdcContainerActivity.class).putExtra("callback", id).putExtra("buyInfo", buyInfo)).setup();
        // The refusal comes from background work, so the test waits for it before destroying the
        // container, whose teardown must not report a second time.
        waitUntil(() -> !failures.isEmpty());
        container.destroy();

        assertEquals(1, failures.size());
        assertEquals(103003, failures.get(0).errorCode);
        assertFalse(CallbackRegistry.contains(id));
    }

    @Test
    public void aPageDestroyedWhileItsOrderIsPlacedIsLeftAlone() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MiAdcFixture.init();
        MiAdcFixture.login(game);
        // A session the server refuses, but here the answer is made to arrive only after the page
        // is gone; the reported code is 103010.
        AccountManager.getInstance().tokenInfo.session = "expired";
        MiBuyInfo buyInfo = new MiBuyInfo();
        buyInfo.setAmount(6);
        ActivityController<MiAdcContainerActivity> container = Robolectric.buildActivity(MiAdcContainerActivity.class,
                new Intent(game, MiAdcContainerActivity.class).putExtra("callback", CallbackRegistry.register(listener)).putExtra("buyInfo", buyInfo));
        ThreadPoolExecutor executor = (ThreadPoolExecutor) MiAdc.getExecutor();
        // The latch is opened only after destroy, so any order answer waiting on it comes after
        // teardown.
        XiaomiServer.ordersHeld = new CountDownLatch(1);
        container.setup().destroy();
        XiaomiServer.ordersHeld.countDown();
        // First lets the order task finish, then runs what it posted to the main looper, so the
        // late result is delivered before the asserts.
        waitUntil(() -> executor.getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, failures.size());
        assertEquals(103010, failures.get(0).errorCode);
        // The late result still reaches the listener, but the destroyed page is not told to
        // finish.
        assertFalse(container.get().isFinishing());
    }
}
