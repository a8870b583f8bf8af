/*
 * Checks the consent screen of the launch activity: accepting stores a nonzero update-APK time in
 * YSMixDataUtils and starts the class named by ysmix_main_class, rejecting offers an exit dialog,
 * and a stored nonzero time skips the screen. The @Before reset to 0 keeps one test's consent from
 * carrying into another.
 */
package com.ys.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.ys.sdk.R;
import com.ys.sdk.utils.YSMixDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class YSMixLaunchActivityTest {

    @Before
    public void noConsentYet() {
        YSMixDataUtils.setUpdateApkTime(0);
    }

    private static YSMixLaunchActivity launch() {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(YSMixLaunchActivity.class).setup().get();
    }

    private static void assertStartsMainClass(YSMixLaunchActivity launch) {
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(launch.getString(R.string.ysmix_main_class), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void acceptStartsTheMainClassAndRecordsConsent() {
        YSMixLaunchActivity launch = launch();
        launch.findViewById(R.id.btnConfirm).performClick();

        assertStartsMainClass(launch);
        assertTrue(YSMixDataUtils.getUpdateApkTime() > 0);
    }

    @Test
    public void rejectShowsTheExitDialogWhoseReturnStaysAndExitCloses() {
        YSMixLaunchActivity launch = launch();
        launch.findViewById(R.id.btnReject).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnReturn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(launch.isFinishing());

        launch.findViewById(R.id.btnReject).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvExit).performClick();
        assertTrue(launch.isFinishing());
        assertNull(shadowOf(launch).getNextStartedActivity());
        // Exiting records no consent: the time stays 0.
        assertEquals(0, YSMixDataUtils.getUpdateApkTime());
    }

    @Test
    public void launchAfterConsentGoesStraightOn() {
        YSMixDataUtils.setUpdateApkTime(1);
        YSMixLaunchActivity launch = launch();

        assertStartsMainClass(launch);
        // With consent stored, no consent view is inflated.
        assertNull(launch.findViewById(R.id.btnConfirm));
    }
}
