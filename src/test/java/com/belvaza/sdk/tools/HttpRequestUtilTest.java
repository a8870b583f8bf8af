/*
 * Sends real SDK requests to BelvazaServer using the token of a freshly added user, and records
 * the outcome in a shared AtomicReference. The callback from recorder() stores either the success
 * value or a "code:message" string, so each test waits until result is non-null and then compares
 * it. Changing the app secret shows the server refusing the signature. A token the server never
 * issued shows the SDK asking the exit callback to log in again.
 */
package com.belvaza.sdk.tools;

import static com.belvaza.sdk.BelvazaTestSupport.settle;
import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.BelvazaTestSupport;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.callback.BelvaZaExitCallBack;
import com.belvaza.sdk.callback.BelvaZaUserInfoCallBack;
import com.belvaza.sdk.model.BelvaZaUserInfo2;
import com.ys.standin.BelvazaServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Request signing (appId, timestamp, nonce, signature and the clientInfo headers, checked by the
 * stand-in server with the asset's secret) and the reply envelope.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestUtilTest {
    /**
     * Written from the SDK's callback thread and polled by waitUntil, hence the atomic reference;
     * null means no answer has arrived yet.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        BelvazaTestSupport.initSdk();
    }

    private BelvaZaCallBack<Object> recorder() {
        return new BelvaZaCallBack<Object>() {
            @Override
            public void onSuccess(Object value) {
                result.set(value);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Folding the code and message into one string lets a failure be checked with a
                // single assertEquals, such as "999:签名错误".
                result.set(errorCode + ":" + errorMsg);
            }
        };
    }

    @Test
    public void signedPostReachesTheServer() throws Exception {
        UserStorage.saveToken(BelvazaServer.addUser("13800000001").token, "");
        BelvazaApi.getInstance().submitFeedBackData("Crash", "bug", "game closes on level 3", "qq 10086", recorder());
        waitUntil(() -> result.get() != null);

        // 0 is the value the feedback call passes to onSuccess. The server must also have kept the
        // content and contact fields exactly as sent.
        assertEquals(0, result.get());
        assertEquals("game closes on level 3", BelvazaServer.feedbacks.get(0).get("content"));
        assertEquals("qq 10086", BelvazaServer.feedbacks.get(0).get("contactInfo"));
    }

    @Test
    public void requestSignedWithAnotherSecretIsRefused() throws Exception {
        UserStorage.saveToken(BelvazaServer.addUser("13800000001").token, "");
        // Requests are now signed with a secret the server does not hold, so the signature check
        // fails before any feedback is stored.
        Functions.setAppSecret("not-the-secret");
        BelvazaApi.getInstance().submitFeedBackData("Crash", "bug", "text", "", recorder());
        waitUntil(() -> result.get() != null);

        assertEquals("999:签名错误", result.get());
        assertTrue(BelvazaServer.feedbacks.isEmpty());
    }

    @Test
    public void signedGetReturnsTheUsersInfo() throws Exception {
        UserStorage.saveToken(BelvazaServer.addUser("13800000002").token, "");
        BelvazaApi.getInstance().getUserInfo(new BelvaZaUserInfoCallBack() {
            @Override
            public void onSuccess(BelvaZaUserInfo2 userInfo) {
                result.set(userInfo.getData().getPhone());
            }

            @Override
            public void onFailed(String errorMsg) {
                result.set("failed " + errorMsg);
            }
        });
        waitUntil(() -> result.get() != null);

        assertEquals("13800000002", result.get());
    }

    @Test
    public void expiredTokenForcesReLogin() throws Exception {
        AtomicReference<String> exit = new AtomicReference<>();
        BelvazaApi.getInstance().setExitCallBack(new BelvaZaExitCallBack() {
            @Override
            public void antiAddictionLimit(String tips) {
                exit.set("limit");
            }

            @Override
            public void exitGame() {
                exit.set("exit");
            }

            @Override
            public void reLogin() {
                exit.set("reLogin");
            }
        });
        // A token the server never issued, so the server's answer tells the SDK that the login is
        // no longer valid.
        UserStorage.saveToken("token-of-another-day", "");
        BelvazaApi.getInstance().submitFeedBackData("t", "bug", "c", "", recorder());
        waitUntil(() -> exit.get() != null);
        // The exit callback can fire before other work queued on the main looper has run; settle
        // lets that work finish before the token and the recorder are checked.
        settle();

        assertEquals("reLogin", exit.get());
        assertEquals("", UserStorage.getToken());
        // The feedback callback must not be called at all: the expired token is handled only
        // through reLogin, and the stored token is cleared.
        assertNull(result.get());
    }
}
