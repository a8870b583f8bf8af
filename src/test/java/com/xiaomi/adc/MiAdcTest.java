package com.xiaomi.adc;

import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * MiAdc's rule that a game cannot reach (XiaomiInitializer accepts the privacy at init): no pay
 * before acceptUserPrivacy. The pay paths are driven from the game in GameXiaomiPayTest.
 */
@RunWith(RobolectricTestRunner.class)
public class MiAdcTest {

    @Test
    public void aPayBeforeThePrivacyConsentIsRefused() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MiAdcFixture.init();
        MiBuyInfo buyInfo = new MiBuyInfo();
        buyInfo.setAmount(6);
        MiAdcPayResultListener listener = new MiAdcPayResultListener() {
            @Override
            public void onPaySucceed(String orderId) {
            }

            @Override
            public void onPayFailed(MiAdcError error) {
            }
        };

        assertThrows(IllegalStateException.class, () -> MiAdc.pay(game, buyInfo, listener));
        assertEquals("请在调用MiAdc.acceptUserPrivacy();后再调用支付", ShadowToast.getTextOfLatestToast());
        MiAdc.acceptUserPrivacy(game);
        MiAdc.pay(game, buyInfo, listener);
        waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(MiAdcContainerActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
