package com.xiaomi.adc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.ys.standin.XiaomiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiAdcTest {
    private final List<String> results = new ArrayList<>();

    @Test
    public void wechatH5PaymentSucceedsOnceTheOrderIsPaidAndItsLogIsUploaded() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MiAdcFixture.init();
        MiAdc.acceptUserPrivacy(game);
        MiAdcFixture.login(game);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wechat);
        MiBuyInfo buyInfo = new MiBuyInfo();
        buyInfo.setCpOrderId("cp-9");
        buyInfo.setCpUserInfo("gem_300");
        buyInfo.setAmount(30);

        MiAdc.pay(game, buyInfo, new MiAdcPayResultListener() {
            @Override
            public void onPaySucceed(String orderId) {
                results.add(orderId);
            }

            @Override
            public void onPayFailed(MiAdcError error) {
                results.add(error.toString());
            }
        });
        MiAdcFixture.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent toContainer = shadowOf(game).getNextStartedActivity();
        MiAdcContainerActivity container = Robolectric.buildActivity(MiAdcContainerActivity.class, toContainer).setup().get();
        MiAdcFixture.await(() -> shadowOf(container).peekNextStartedActivityForResult() != null);
        Intent toPayPage = shadowOf(container).getNextStartedActivityForResult().intent;
        ActivityController<MiAdcPayActivity> page = Robolectric.buildActivity(MiAdcPayActivity.class, toPayPage).setup();
        page.get().findViewById(ResourceUtils.getIdId(page.get(), "wx_pay_item")).performClick();
        MiAdcFixture.await(() -> shadowOf(page.get().webView).getLastLoadDataWithBaseURL() != null);
        page.pause().resume();
        MiAdcFixture.await(() -> page.get().pollTimer != null
                && ((MiAdcPayActivity.StatusPollStarter.PollTimer) page.get().pollTimer).lastStatus != null);
        assertTrue(results.isEmpty());

        XiaomiServer.markPaid(page.get().order.orderId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MiAdcFixture.await(() -> !results.isEmpty());
        assertEquals(page.get().order.orderId, results.get(0));

        int before = XiaomiServer.logs().size();
        page.destroy();
        MiAdcFixture.await(() -> XiaomiServer.logs().size() > before);
        JsonObject log = XiaomiServer.logs().get(before);
        assertEquals("PayResultSucceed", log.get("subevent").getAsString());
        assertEquals(String.valueOf(AccountManager.getInstance().user.uid), log.get("fuid").getAsString());
    }
}
