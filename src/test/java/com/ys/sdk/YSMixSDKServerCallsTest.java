/*
 * Checks the SDK calls that query the server, and how the response envelope is read. Each test
 * runs init() and then reads the answer either from the recorder's event text or from results,
 * which holds the typed object.
 */
package com.ys.sdk;

import static com.belvaza.sdk.BelvazaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ys.sdk.bean.YSMixBulletinDetail;
import com.ys.sdk.bean.YSMixCheckTextResult;
import com.ys.sdk.bean.YSMixClientInfo;
import com.ys.sdk.bean.YSMixConfig;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixUpdateInfoCallback;
import com.ys.sdk.utils.GsonUtils2;

import org.json.JSONObject;
import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

public class YSMixSDKServerCallsTest extends MixTestBase {

    @Test
    public void getBulletinShowsTheCurrentBulletinAndAnswersWhenConfirmed() {
        init();
        // The bulletin set after init is the one shown, so it is fetched at call time.
        server.setBulletin("停服公告", "<p>今晚维护</p>");
        sdk.getBulletin(recorder("bulletin"));
        DialogFragment dialog = openDialog(3);
        assertEquals("停服公告", ((TextView) dialog.getDialog().findViewById(R.id.tvTitle)).getText().toString());
        click(dialog, R.id.btnConfirm);
        assertEquals("<p>今晚维护</p>", ((YSMixBulletinDetail) results.get("bulletin")).getContent());
        // Confirming also finishes the dialog's host activity.
        assertTrue(dialogHost.isFinishing());
    }

    @Test
    public void getGameUpdateInfoSplitsTheUpdatesByType() {
        Map<String, Object> install = new LinkedHashMap<>();
        install.put("type", "install");
        install.put("versionName", "1.2.0");
        install.put("url", "http://127.0.0.1:18766/files/game-1.2.0.apk");
        server.updates.add(install);
        server.updates.add(new LinkedHashMap<>(Map.of("type", "noInstall", "resourceVersion", "1.0.4")));
        init();
        final JSONObject[] got = new JSONObject[2];
        sdk.getGameUpdateInfo(new YSMixUpdateInfoCallback() {
            @Override
            public void onSuccess(JSONObject noInstall, JSONObject installPackage) {
                got[0] = noInstall;
                got[1] = installPackage;
            }

            @Override
            public void onFailed(String msg) {
                events.add("update failed " + msg);
            }
        });
        // The callback runs on another thread, so the test waits for the install entry.
        waitUntil(() -> got[1] != null);
        assertEquals("1.0.4", got[0].optString("resourceVersion"));
        assertEquals("1.2.0", got[1].optString("versionName"));
    }

    @Test
    public void serverTimeAgeTipAndClientInfo() {
        init();
        server.ageTips.put("1", "适合16岁以上");
        sdk.getServerTime(recorder("time"));
        sdk.getAgeTip(recorder("ageTip"));
        // substring(8) drops the 8-character prefix "time ok ", leaving the server time in
        // milliseconds.
        long time = Long.parseLong(awaitEvent("time ok ").substring(8));
        assertTrue(Math.abs(System.currentTimeMillis() - time) < 60_000);
        assertEquals("ageTip ok 适合16岁以上", awaitEvent("ageTip"));

        sdk.getClientInfo(recorder("clientInfo"));
        awaitEvent("clientInfo");
        YSMixClientInfo info = (YSMixClientInfo) results.get("clientInfo");
        assertEquals(Build.MODEL, info.getModel());
        assertEquals("M01000000", info.getSubId());
        assertEquals("", info.getOaid());
    }

    @Test
    public void checkTextSendsTheWholeTextAndAnEmptyTextIsAnsweredWithoutTheServer() {
        init();
        // The text holds &, =, + and #, so a cut or misread at any of them would change the masked
        // text the server returns.
        sdk.checkText("卖外挂 a&b=1+1 #5", recorder("checkText"));
        awaitEvent("checkText");
        YSMixCheckTextResult.CheckTextResult result = (YSMixCheckTextResult.CheckTextResult) results.remove("checkText");
        assertEquals("1", result.getResult());
        assertEquals("卖** a&b=1+1 #5", result.getExtraData());

        // An empty text is answered synchronously with result 0 and no request.
        sdk.checkText("", recorder("checkText"));
        assertEquals("0", ((YSMixCheckTextResult.CheckTextResult) results.get("checkText")).getResult());
    }

    @Test
    public void fromJsonToMapReadsEachValueAsTheBeanClass() {
        Map<String, YSMixBulletinDetail> map = GsonUtils2.fromJsonToMap("{\"a\":{\"title\":\"停服公告\"}}", YSMixBulletinDetail.class);
        assertEquals("停服公告", map.get("a").getTitle());
    }

    /**
     * The envelope: errorCode 50011 asks the game to log in again, another failure code reaches
     * onFailure with the server's message, and no server reaches the error path.
     */
    @Test
    public void responseEnvelope() {
        // Expired tokens make the server answer errorCode 50011, which reaches the game's re-login
        // callback.
        init();
        login("7001");
        server.expireTokens();
        YSMixUserGameData data = new YSMixUserGameData();
        data.setDataType(3);
        sdk.submitGameData(data);
        awaitEvent("reLoginCallBack");

        YSMixConfig config = YSMixConfig.getInstance();
        // A wrong secret gives a bad signature, and the server's message reaches onFailed.
        config.appSecret = "not-the-secret";
        sdk.getAgeTip(recorder("signed"));
        assertEquals("signed failed 签名错误", awaitEvent("signed"));

        // Nothing answers on port 1, so the connection fails and the error path's message is used.
        config.baseUrl = "http://127.0.0.1:1/";
        sdk.getAgeTip(recorder("offline"));
        assertEquals("offline failed 链接异常", awaitEvent("offline"));
    }
}
