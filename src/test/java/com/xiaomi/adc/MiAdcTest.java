/*
 * Covers two rules. A pay before acceptUserPrivacy throws and shows a toast, and the same pay
 * after consent starts the container page. Night-mode tinting must still reach the children of a
 * view that is tagged with its own tint attributes.
 */
package com.xiaomi.adc;

import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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

        // The refusal both throws IllegalStateException and shows the toast checked below. The
        // same buyInfo and listener are then reused for the allowed pay.
        assertThrows(IllegalStateException.class, () -> MiAdc.pay(game, buyInfo, listener));
        assertEquals("请在调用MiAdc.acceptUserPrivacy();后再调用支付", ShadowToast.getTextOfLatestToast());
        MiAdc.acceptUserPrivacy(game);
        MiAdc.pay(game, buyInfo, listener);
        // The container is started after background work, so the test polls for it.
        waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(MiAdcContainerActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "night")
    public void aViewWithItsOwnNightTintStillHasItsChildrenTinted() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout notice = new LinearLayout(game);
        TextView text = new TextView(game);
        // Black is the starting color, so any other color proves the child was tinted.
        text.setTextColor(Color.BLACK);
        notice.addView(text);
        // A TintAttrs stored as a tag under this resource id is what marks the parent as having
        // its own night tint.
        notice.setTag(androidx.appcompat.R.dimen.abc_action_bar_content_inset_with_nav, new NightModeTinter.TintAttrs());

        NightModeTinter.getInstance().applyNightMode(game, notice);
        assertNotEquals(Color.BLACK, text.getCurrentTextColor());
    }
}
