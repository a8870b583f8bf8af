/*
 * Checks SDK initialisation: plugins start and the game is told, a newer privacy agreement must be
 * confirmed before init completes, and the server health check moves baseUrl to a standby that
 * answers. startInit() leaves the agreement dialog open for the test to drive, and isInit() stays
 * false until Confirm.
 */
package com.ys.sdk;

import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ys.sdk.bean.YSMixConfig;
import com.ys.sdk.utils.YSMixDataUtils;
import com.ys.sdk.utils.YSMixPrivacyAgreementUtils;
import com.ys.standin.StandInServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class YSMixSDKInitTest extends MixTestBase {

    @Test
    public void initStartsThePluginsAndTellsTheGame() {
        // A one-element array lets the lambda keep the activity that the agreement callback
        // receives.
        final Object[] agreedIn = new Object[1];
        YSMixPrivacyAgreementUtils.getInstance().setCallback(activity -> agreedIn[0] = activity);
        init();

        assertTrue(events.contains("init plugin ready"));
        assertSame(game, agreedIn[0]);
        assertTrue(TestPlugin.calls.contains("firstInstall {resourceVersion=1.0.3}"));
        assertEquals(1, sdk.getChannelId());
        assertEquals(1, sdk.getChannelMasterId());
    }

    @Test
    public void aNewerAgreementIsShownFirstExitEndsTheGameConfirmGoesOn() {
        long id = server.publishAgreement("隐私政策更新", "<p>新条款</p>");
        startInit();
        DialogFragment dialog = openDialog(4);
        assertEquals("隐私政策更新", ((TextView) dialog.getDialog().findViewById(R.id.tvTitle)).getText().toString());
        click(dialog, R.id.btnExit);
        assertTrue(events.contains("exitGame"));
        // Exit sends exitGame and leaves the SDK not initialised.
        assertFalse(sdk.isInit());

        startInit();
        click(openDialog(4), R.id.btnConfirm);
        // Confirm stores the agreement's id; with it stored, the later init() completes without
        // this dialog.
        assertEquals(id, YSMixDataUtils.getPrivacyUpdateId());
        waitUntil(sdk::isInit);
        assertTrue(events.contains("init plugin ready"));

        events.clear();
        init();
        assertTrue(events.contains("init plugin ready"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void whenTheFirstServerCannotBeFoundTheHealthCheckSwitchesToAStandbyThatAnswers() {
        init();
        YSMixConfig config = YSMixConfig.getInstance();
        // The first standby uses the .invalid domain, which never resolves, so the first request
        // fails.
        config.standbyUrl = new String[]{"http://mix-main.invalid/", StandInServer.MIX_URL};
        config.baseUrl = config.standbyUrl[0];

        sdk.getServerTime(recorder("time"));
        awaitEvent("time failed");
        // The failure starts a background health check that moves baseUrl to the next standby; the
        // test waits for it before the second request.
        waitUntil(() -> StandInServer.MIX_URL.equals(config.baseUrl));
        sdk.getServerTime(recorder("time"));
        awaitEvent("time ok");
    }
}
