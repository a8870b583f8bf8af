/*
 * Checks that a signed-in account survives into a simulated next session through its encrypted
 * cache file, and that the crash notice in the init answer opens the notice page. It also checks
 * that a cache written for another device is ignored but left on disk. Each test inits the SDK and
 * logs in through MiAdcFixture. forgetInMemory then wipes the AccountManager fields so that only
 * the file remains, and acceptUserPrivacy starts the background reload that the tests wait on.
 */
package com.xiaomi.adc;

import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ys.standin.XiaomiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    /**
     * The singleton outlives each test, so MiAdcFixture.init and forgetInMemory reset its fields
     * rather than relying on a new instance.
     */
    private final AccountManager accounts = AccountManager.getInstance();

    @After
    public void noNotice() {
        XiaomiServer.setCrashNotice(null, null, null, false);
    }

    @Test
    public void accountOfALoginIsReadBackNextSessionWithTheCrashNotice() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MiAdcFixture.init();
        MiAdcFixture.login(game);
        // Kept to compare with what is read back from the file once memory is wiped.
        AccountManager.Account signedIn = accounts.account;
        forgetInMemory();
        // The final true comes back on the notice page's extra as isInterception 1.
        XiaomiServer.setCrashNotice("维护中", "服务维护", "http://127.0.0.1:18766/notice", true);

        MiAdc.acceptUserPrivacy(game);
        // The account reload and the notice page both finish off the test thread, so the test
        // polls until both have happened.
        waitUntil(() -> accounts.hasCachedAccount() && shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(signedIn.uid, accounts.user.uid);
        assertEquals(signedIn.userName, accounts.account.userName);
        Intent notice = shadowOf(game).getNextStartedActivity();
        assertEquals(ViewFaultNoticeActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(1, ((SdkInitResponse.CrashNotice) notice.getSerializableExtra("crashNotice")).isInterception);

        // clearAccount must delete the cache file as well as the fields in memory.
        accounts.clearAccount(game);
        assertFalse(AccountManager.getCacheFile(game).exists());
    }

    @Test
    public void anInitAnswerWithoutANoticeHasNone() throws Exception {
        SdkInitResponse response = SdkInitResponse.fromJson(new JSONObject("{\"retCode\":200}"));
        assertEquals(200, response.retCode);
        assertNull(response.crashNotice);
    }

    @Test
    public void cacheOfAnotherDeviceIsNotUsed() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MiAdcFixture.init();
        MiAdcFixture.login(game);
        Path cache = AccountManager.getCacheFile(game).toPath();
        // Decrypts the cache and keeps everything from the first separator on. It swaps the part
        // before it for another device id and re-encrypts with the same key, so the record stays
        // well formed but names another device.
        byte[] key = SdkConstants.accountCacheKey.getBytes();
        String plain = new String(AesUtils.decrypt(Files.readAllBytes(cache), key), "UTF-8");
        Files.write(cache, AesUtils.encrypt("another-device" + plain.substring(plain.indexOf(SdkConstants.accountCacheSeparator)), key));
        forgetInMemory();
        ThreadPoolExecutor executor = (ThreadPoolExecutor) MiAdc.getExecutor();
        // No visible event marks the rejection, so the wait below counts two more finished tasks
        // from this baseline plus an idle pool.
        long done = executor.getCompletedTaskCount();

        MiAdc.acceptUserPrivacy(game);
        waitUntil(() -> executor.getCompletedTaskCount() >= done + 2 && executor.getActiveCount() == 0);
        assertFalse(accounts.hasCachedAccount());
        // A rejected cache is ignored but not deleted.
        assertTrue(AccountManager.getCacheFile(game).exists());
    }

    /** A new process: the cache file stays, memory is empty. */
    private void forgetInMemory() {
        // Clears the same account fields that MiAdcFixture.freshProcess clears, without touching
        // the rest of the SDK state.
        accounts.oauthInfo = null;
        accounts.serviceToken = null;
        accounts.tokenInfo = null;
        accounts.user = accounts.account = accounts.accountInfo = null;
        accounts.confirmed = false;
    }
}
