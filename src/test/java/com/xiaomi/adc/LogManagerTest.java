package com.xiaomi.adc;

import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.xiaomi.adc.log.LogManager;
import com.ys.standin.XiaomiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    @Test
    public void logsLeftByAnEarlierRunAreUploadedAtStartAndOldVersionsDropped() throws Exception {
        MiAdcFixture.init();
        File dir = new File(LogManager.getInstance().rootDir, MiAdcFixture.APP_ID + "/adc_pay");
        dir.mkdirs();
        File current = new File(dir, "a.log");
        File old = new File(dir, "b.log");
        // Expected upload: uploadIndex s1 comes back as extra file_log_s1, fuid:42 as fuid 42, and
        // the trailing 103016 as subevent.
        Files.write(current.toPath(), "uploadIndex=s1\nMIO_SDK_ADC_1.6.0\nfuid:42\n12:00:00:000:MiAdc::PayResultFailed:103016\n".getBytes());
        Files.write(old.toPath(), "MIO_SDK_ADC_1.5.0\nPayResultSucceed\n".getBytes());
        // Counted first, so only the entries that start() adds are checked.
        int before = XiaomiServer.logs().size();

        LogManager.getInstance().start();
        // Both files go away, yet the assert below allows exactly one new entry.
        waitUntil(() -> !current.exists() && !old.exists());
        List<JsonObject> uploaded = XiaomiServer.logs();
        assertEquals(before + 1, uploaded.size());
        JsonObject entry = uploaded.get(before);
        assertEquals("42", entry.get("fuid").getAsString());
        assertEquals("103016", entry.get("subevent").getAsString());
        assertEquals("file_log_s1", entry.get("extra").getAsString());
        // msg is dotted Base64 of the log text encrypted with signSecret. Decrypting it must give
        // back the fuid line followed by the && separator.
        byte[] msg = Base64Utils.decodeBase64Dotted(entry.get("msg").getAsString());
        assertTrue(new String(AesUtils.decrypt(msg, SdkConstants.signSecret.getBytes("UTF-8")), "UTF-8").contains("fuid:42&&"));
    }
}
