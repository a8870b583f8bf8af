package com.ys.gm;

import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ys.gm.callback.GMCallback;
import com.ys.standin.GmServer;
import com.ys.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Gift codes and the gateway as a game calls them through GMSDK, against the stand-in GM server
 * that ys_gm_environment_1.properties names.
 */
@RunWith(RobolectricTestRunner.class)
public class GMSDKTest {

    private final GMSDK gm = GMSDK.getInstance();

    @Before
    public void setUp() {
        StandInServer.get();
        gm.init(Robolectric.buildActivity(Activity.class).setup().get(), "1");
    }

    @Test
    public void aGiftCodeIsRedeemedOnceAndRefusedTheSecondTime() {
        GmServer.addGiftCode("VIP2024");
        // The first redemption succeeds with an empty result string, which is why the expected
        // answer is "ok " with nothing after it.
        assertEquals("ok ", call((version, cb) -> gm.getGift("dWlkLTc+/w==", "VIP2024", cb)));
        assertEquals("dWlkLTc+/w==", GmServer.redeemedBy("VIP2024"));
        // A different uid is refused with GIFT_USED, so a code redeemed once stays refused even to
        // another user.
        assertEquals("failed " + GmServer.GIFT_USED, call((version, cb) -> gm.getGift("uid-8", "VIP2024", cb)));
    }

    @Test
    public void theGatewayAnswersForTheAppAndVersion() {
        GmServer.setGateway("10001", "{\"host\":\"127.0.0.1\",\"port\":9000}");
        assertEquals("ok {\"host\":\"127.0.0.1\",\"port\":9000}", call((version, cb) -> gm.getGateWay(version, "10001", cb)));
    }

    @Test
    public void aServerFailureCodeReachesOnFailure() {
        assertEquals("failed " + GmServer.NOT_FOUND, call((version, cb) -> gm.getGateWay(version, "99999", cb)));
    }

    private interface Call {
        void run(String version, GMCallback<String> callback);
    }

    /** Makes the call and waits for its answer: "ok data" or "failed code". */
    private static String call(Call call) {
        // A one-element array is a holder the anonymous callback can write into, since captured
        // locals must be effectively final.
        final String[] answer = new String[1];
        // Each Call lambda decides whether to use the version; getGift ignores it.
        call.run("1.0.0", new GMCallback<String>() {
            @Override
            public void onSuccess(String result) {
                answer[0] = "ok " + result;
            }

            @Override
            public void onFailure(String code, String msg) {
                answer[0] = "failed " + code;
            }
        });
        // Blocks until either callback has written the answer.
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }
}
