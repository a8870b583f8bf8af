/*
 * Adapts YSMix plugin calls to BelvazaApi. Each public method forwards a request with its
 * arguments converted, and maps the BelvazaApi callback back into the matching YSMix callback.
 * initSDK(Activity) stores the activity, initialises BelvazaApi and registers exit, lifecycle and
 * game-action listeners. Those listeners route BelvazaApi events to YSMixSDK and route YSMix
 * lifecycle events to BelvazaApi. Payment outcomes are also reported to YSMixAnalytics. The review
 * and download helpers choose a target from the package name and the header channel id, and use
 * the browser when the store or TapTap route is not taken, throws, or reports failure.
 */
package com.jalvetix.belvaza.imp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tds.common.utils.TapGameUtil;
import com.ys.sdk.YSMixSDK;
import com.ys.sdk.baseinterface.YSMixIActivityCallback;
import com.ys.sdk.bean.YSMixError;
import com.ys.sdk.bean.YSMixFeedBackParams;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.callback.YSMixCallback;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixGameUserInfoCallback;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.callback.YSMixUserPluginCallback;
import com.ys.sdk.plugin.YSMixAnalytics;
import com.ys.sdk.utils.YSMixFunctions;
import com.ys.sdk.utils.YSMixRequestUtils;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.callback.BelvaZaExitCallBack;
import com.belvaza.sdk.callback.BelvaZaGameActionListener;
import com.belvaza.sdk.callback.BelvaZaGameUserInfoCallback;
import com.belvaza.sdk.callback.BelvaZaLoginCallBack;
import com.belvaza.sdk.callback.BelvaZaPayCallBack;
import com.belvaza.sdk.callback.BelvaZaUserInfoCallBack;
import com.belvaza.sdk.model.UserInfo;
import com.belvaza.sdk.model.BelvaZaEvent;
import com.belvaza.sdk.model.BelvaZaIndulgeLimitCfgInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.model.BelvaZaUserAntiAddictionInfo;
import com.belvaza.sdk.model.BelvaZaUserInfo2;
import com.belvaza.sdk.model.BelvaZaUserInfoDetail;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Connects the YSMix plugin calls to BelvazaApi and reports the results back through the YSMix
 * callbacks. One shared instance holds the activity given to initSDK(Activity). Every method that
 * reads mActivity expects that call to have happened first.
 */
public class BelvaZaSDK {
    /**
     * The single shared object, created lazily by getInstance.
     */
    private static BelvaZaSDK belvaZaSDK = null;

    private BelvaZaSDK() {
    }

    /**
     * Creates the object on the first call and returns that same object on later calls, so
     * mActivity and initResult are shared by every caller.
     */
    public static BelvaZaSDK getInstance() {
        if (belvaZaSDK == null) {
            belvaZaSDK = new BelvaZaSDK();
        }
        return belvaZaSDK;
    }

    /**
     * The string returned by BelvazaApi.init during initSDK; unset until initSDK(Activity) has
     * run.
     */
    private String initResult;

    /**
     * The activity is stored before initialising because initSDK() and the listeners it registers
     * read mActivity. The string from BelvazaApi.init is returned unchanged.
     */
    public String initSDK(Activity activity) {
        this.mActivity = activity;
        initSDK();
        return initResult;
    }

    /**
     * On success the login result is passed to YSMix as its GsonUtils JSON form; on failure the
     * BelvazaApi message is passed unchanged.
     */
    public void login(final YSMixUserPluginCallback callBack) {
        BelvazaApi.getInstance().login(mActivity, new BelvaZaLoginCallBack() {
            @Override
            public void loginSuccessed(BelvaZaLoginResult resultModel) {
                callBack.loginSuccess(GsonUtils.toJson(resultModel));
            }

            @Override
            public void loginFailed(String errorMsg) {
                callBack.loginFailed(errorMsg);
            }
        });
    }

    /**
     * Only two event names map to a BelvaZa type. Any other eventType returns before anything is
     * submitted. The map argument is never read.
     */
    public void submitEvent(String eventType, Map<String, Object> map) {
        BelvaZaEvent belvaZaEvent = new BelvaZaEvent();

        // 游戏开始
        if (eventType.equals("EVENT_GAME_BEGIN")) {
            belvaZaEvent.setType("gameBegin");
        } else if (eventType.equals("EVENT_GAME_END")) { // 游戏结束
            belvaZaEvent.setType("gameEnd");
        } else {
            return;
        }

        BelvazaApi.getInstance().submitEvent(belvaZaEvent);
    }


    /**
     * Success is reported with an empty string as soon as BelvazaApi.logout() returns, without any
     * result from BelvazaApi.
     */
    public void logout(YSMixNormalCallback callback) {
        BelvazaApi.getInstance().logout();
        callback.onSuccess("");
    }

    public void pay(final YSMixPayParams payParams, final YSMixPayCallback callBack) {
        // The total fee and role level are passed as strings by concatenating with an empty
        // string; for example, a fee of 600 becomes "600" and a level of 12 becomes "12". The
        // other fields pass through unchanged.
        BelvazaApi.getInstance().pay(payParams.getOrderID(), payParams.getProductId(), payParams.getProdCount(), payParams.getProductName(), payParams.getProductDesc(), payParams.getExtension(), "" + payParams.getTotalFee(), payParams.getRoleId(), payParams.getRoleName(), "" + payParams.getRoleLevel(), payParams.getServerCode(), payParams.getServerId(), payParams.getServerName(), payParams.getCurrency(), payParams.getOrderSign(), mActivity, new BelvaZaPayCallBack() {
            @Override
            public void paySuccessed(String orderId, String thirdOrderId) {
                // The game gets its own order id from payParams, not the orderId or thirdOrderId
                // passed in here. Analytics then records the payment with channel "belvaza", an
                // empty failure type and currency "CNY".
                callBack.paySuccess(payParams.getOrderID());
                String channel = "belvaza";
// 异常类型
                String failedType = "";
// 货币类型(平台)
                String accountType = "CNY";
// 是否成功
                boolean isSuccess = true;
                YSMixAnalytics.getInstance().payCallback(isSuccess, payParams.getOrderID(), failedType, payParams.getProductId(), payParams.getProductName(), payParams.getProdCount(), channel, accountType, payParams.getTotalFee());
            }

            @Override
            public void payFailed(String errorMsg) {
                // Sends the error message to the game, then records the same analytics entry as
                // the success path, but with isSuccess false and an empty failure type.
                callBack.payError(errorMsg);
                String channel = "belvaza";
// 异常类型
                String failedType = "";
// 货币类型(平台)
                String accountType = "CNY";
// 是否成功
                boolean isSuccess = false;
                YSMixAnalytics.getInstance().payCallback(isSuccess, payParams.getOrderID(), failedType, payParams.getProductId(), payParams.getProductName(), payParams.getProdCount(), channel, accountType, payParams.getTotalFee());
            }
        });
    }

    public void exit() {
        BelvazaApi.getInstance().exit();
    }

    /**
     * Uses the activity passed in, not the stored mActivity.
     */
    public void goUserCenter(Activity activity) {
        BelvazaApi.getInstance().goUserCenter(activity);

    }

    /**
     * 提交意见反馈
     */
    public void submitFeedBack(YSMixFeedBackParams params, final YSMixNormalCallback callback) {
        // Type 1 becomes "bug" and type 2 becomes "suggest"; any other value sends an empty type
        // string.
        int type = params.getType();

        String typeString = "";
        if (type == 1) {
            typeString = "bug";
        } else if (type == 2) {
            typeString = "suggest";
        }

        BelvazaApi.getInstance().submitFeedBackData(params.getTitle(), typeString, params.getContent(), params.getContactInfo(), new BelvaZaCallBack<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                // The integer result is reported as its decimal string; for example, 5 becomes
                // "5".
                callback.onSuccess(integer + "");
            }

            @Override
            public void onFailure(int code, String errMsg) {
                // Keeps the BelvazaApi error code, unlike the two anti-addiction queries, which
                // report 999.
                callback.onFailed(new YSMixError(code, errMsg));
            }
        });
    }

    public void getLoginInfo(final YSMixCallback2 callBack) {
        BelvazaApi.getInstance().getLoginInfo(new BelvaZaCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The user id is stringified with String.valueOf. The result map then holds that
                // id, the token, and the app id from Functions.getAppId().
                String userId = String.valueOf(userInfo.getUserId());
                String token = userInfo.getToken();
                Map<String, Object> result = new HashMap<>();
                result.put("channelUserId", userId);
                result.put("channelToken", token);
                result.put("appid", Functions.getAppId());
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String errMsg) {
                callBack.onFailure(errMsg);
            }
        });
    }

    public void share(String shareData) {
        // Shares through the stored mActivity, so initSDK(Activity) must have run.
        BelvazaApi.getInstance().share(mActivity, shareData);
    }

    public void unbindThird(Activity activity, String thirdType, String userId, final YSMixNormalCallback callback) {

    }

    public void bindThird(Activity activity, String thirdType, final YSMixNormalCallback callback) {
    }

    public void realNameAuth(final YSMixCallback callback) {


    }

    /**
     * 获取防沉迷认证数据
     */
    public void getUserAntiAddictionInfo(YSMixCallback callBack) {
        BelvazaApi.getInstance().getUserAntiAddictionInfo(new BelvaZaCallBack<BelvaZaUserAntiAddictionInfo>() {
            @Override
            public void onSuccess(BelvaZaUserAntiAddictionInfo ret) {
                // isAuth is true only when the real-name result is exactly "succ". isSupport is
                // true on every success. Age, play duration and total recharge are copied as
                // returned.
                boolean isAuth = ret.getRealNameValidResult().equals("succ");
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSupport", true);
                bundle.putInt("age", ret.getAge());
                bundle.putBoolean("isAuth", isAuth);
                bundle.putInt("duration", ret.getPlayDuration());
                bundle.putLong("recharge", ret.getTotalRecharge());
                callBack.onSuccess(bundle);
            }

            @Override
            public void onFailure(int code, String errMsg) {
                // The BelvazaApi code is replaced with 999 and only the message is kept.
                callBack.onFailed(new YSMixError(999, errMsg));
            }
        });
    }

    /**
     * 获取防沉迷配置
     */
    public void getAntiAddictionConfig(YSMixCallback callBack) {
        BelvazaApi.getInstance().getAntiAddictionConfig(mActivity, new BelvaZaCallBack<BelvaZaIndulgeLimitCfgInfo>() {
            @Override
            public void onSuccess(BelvaZaIndulgeLimitCfgInfo ret) {
                // Limits are switched on only when the status is exactly "on".
                boolean isNeedLimit = ret.getIndulgeTimeStatus().equals("on");
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSupport", true);
                bundle.putBoolean("isNeedLimit", isNeedLimit);
                // Each time limit is multiplied by 60.0 before it is stored; for example, 90
                // becomes 5400.0. The curfew start and end are copied as strings.
                bundle.putDouble("guestLimitTime", ret.getGuestIndulgeTimeLimit() * 60.0);
                bundle.putDouble("childHolidayLimitTime", ret.getJuvenileIndulgeTimeLimitWithHoliday() * 60.0);
                bundle.putDouble("childNotHolidayLimitTime", ret.getJuvenileIndulgeTimeLimitWithoutHoliday() * 60.0);
                bundle.putString("curfewStartTime", ret.getJuvenileCurfewStartTime());
                bundle.putString("curfewEndTime", ret.getJuvenileCurfewEndTime());
                callBack.onSuccess(bundle);
            }

            @Override
            public void onFailure(int code, String errMsg) {
                // As with the user anti-addiction query, the code is replaced with 999.
                callBack.onFailed(new YSMixError(999, errMsg));
            }
        });
    }

    public void getUserInfo(final YSMixCallback2 callBack) {
        BelvazaApi.getInstance().getUserInfo(new BelvaZaUserInfoCallBack() {
            @Override
            public void onSuccess(BelvaZaUserInfo2 userInfo) {
                BelvaZaUserInfoDetail data = userInfo.getData();
                // recharge is always set. rechargeLevel is added only when the recharge code is
                // non-empty, so readers of the map must allow that key to be absent.
                Map<String, Object> map = new HashMap();
                map.put("recharge", data.getTotalRecharge());
                if (!TextUtils.isEmpty(data.getTotalRechargeCode())) {
                    map.put("rechargeLevel", data.getTotalRechargeCode());
                }
                callBack.onSuccess(map);
            }

            @Override
            public void onFailed(String errMsg) {
                callBack.onFailure(errMsg);
            }
        });
    }

    /**
     * 读取 taptap appid 的字符串资源 id，不存在时为 0
     */
    private int getTapAppId() {

        // The name is resolved at run time against the resources of the activity's package, so the
        // result depends on what the app ships.
        return mActivity.getResources().getIdentifier("belvaza_taptap_appid", "string", mActivity.getPackageName());
    }
    /**
     * True only when all three checks pass: the header channel id is one of the two listed ids,
     * TapTap is installed, and the string resource exists with a value other than "0". A resource
     * id of 0 returns false before getString, which would throw Resources.NotFoundException for id
     * 0.
     */
    private boolean isJumpTapTap() {

        String subId = YSMixFunctions.getHeaderChannelInfo();
        log("marketComments, subId=" + subId);

        if (subId.equals("M01000000") || subId.equals("W01007001")) {

            if (TapGameUtil.isTapTapInstalled(mActivity)) {
                int id = getTapAppId();
                log("marketComments, isTapTapInstalled  id=" + id);
                if (id == 0) return false;
                String idStr = mActivity.getResources().getString(id);
                if (!idStr.equals("0")) {
                    return true;
                }
            }
        }
        return false;

    }
    /**
     * Opens the TapTap review page only when isJumpTapTap allows it, and returns whether that call
     * succeeded. Otherwise it returns false, with no browser fallback. The resource id is looked
     * up again here; isJumpTapTap has already confirmed it is non-zero.
     */
    public boolean marketComments() {
        log("marketComments");
        if (isJumpTapTap()) {
            log("isJumpTapTap");
            int id = getTapAppId();
            String idStr = mActivity.getResources().getString(id);

            if (TapGameUtil.openReviewInTapTap(mActivity, idStr)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Reads mActivity, so it must be called only after initSDK(Activity) has set it. The
     * environment from YSMixSDK is passed to BelvazaApi.init, and the result is kept for
     * initSDK(Activity) to return.
     */
    private void initSDK() {
        initResult = BelvazaApi.init(mActivity, YSMixSDK.getInstance().getEnvironment());

        // Sends BelvazaApi's exit, re-login and anti-addiction events to the YSMix plugin
        // callback. For re-login, the YSMix request-side logout runs before the game is told to
        // log in again.
        BelvazaApi.getInstance().setExitCallBack(new BelvaZaExitCallBack() {
            @Override
            public void exitGame() {
                YSMixSDK.getInstance().getPluginCallBack().exitGame();
            }

            @Override
            public void reLogin() {
                YSMixRequestUtils.logout();
                YSMixSDK.getInstance().getPluginCallBack().reLoginCallBack();
            }

            @Override
            public void antiAddictionLimit(String message) {
                YSMixSDK.getInstance().getPluginCallBack().antiAddictionLimit(message);
            }
        });
        // Only stop, resume, destroy and activity results are forwarded to BelvazaApi. All other
        // lifecycle events are ignored.
        YSMixSDK.getInstance().setActivityCallback(new YSMixIActivityCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {
                BelvazaApi.getInstance().onStop();
            }

            @Override
            public void onResume() {
                BelvazaApi.getInstance().onResume();
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onDestroy() {
                BelvazaApi.getInstance().onDestroy();
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onSaveInstanceState(Bundle outState) {

            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                BelvazaApi.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        });

        // When BelvazaApi asks for game user info, the request goes to the YSMix init callback.
        // The map that the game returns is handed to BelvazaApi's callback unchanged.
        BelvazaApi.getInstance().setGameActionListener(new BelvaZaGameActionListener() {
            @Override
            public void onSendGameUserInfo(final BelvaZaGameUserInfoCallback callback) {
                YSMixSDK.getInstance().getInitCallback().onSendGameUserInfo(new YSMixGameUserInfoCallback() {
                    @Override
                    public void sendGameUserInfo(Map<String, Object> data) {
                        callback.sendGameUserInfo(data);
                    }
                });
            }
        });
    }

    /**
     * Debug output under the tag belvaza_impl.
     */
    private void log(String str) {
        Log.d("belvaza_impl", str);
    }

    /**
     * Set only by initSDK(Activity). login, pay, share, getAntiAddictionConfig, marketComments and
     * the download helpers all read it.
     */
    private Activity mActivity;

    /**
     * A package name equal to the listed one goes to downloadForZeerk. Every other package goes
     * through downloadApk.
     */
    public void download(String url) {
        if (mActivity.getPackageName().equals("com.jalvetix.tenojo.zeekr")) {
            downloadForZeerk(url);
        } else {
            log("download by official");
            downloadApk(url);
        }
    }

    /**
     * Starts the view intent from the YSMixSDK context rather than mActivity. An empty or null url
     * does nothing. Any exception from parsing or starting is printed and not rethrown, so the
     * caller gets no sign of failure.
     */
    private void downloadByBrowser(String url) {

        log("downloadByBrowser : " + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            Uri uri = Uri.parse(url);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            YSMixSDK.getInstance().getContext().startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * The same test as isJumpTapTap, except that only the second of its two channel ids qualifies
     * here.
     */
    private boolean isJumpTapTapByDownload() {

        String subId = YSMixFunctions.getHeaderChannelInfo();
        log("marketComments, subId=" + subId);

        if (subId.equals("W01007001")) {

            if (TapGameUtil.isTapTapInstalled(mActivity)) {
                int id = getTapAppId();
                log("marketComments, isTapTapInstalled  id=" + id);
                if (id == 0) return false;
                String idStr = mActivity.getResources().getString(id);
                if (!idStr.equals("0")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * For packages whose name ends in "mi", a store deep link is tried; if starting it throws, the
     * browser opens the url instead. Either way the method then returns without trying TapTap.
     * Other packages update through TapTap when isJumpTapTapByDownload allows it, and fall back to
     * the browser when it does not or when updateGameInTapTap returns false.
     */
    public void downloadApk(String url) {

        if (mActivity.getPackageName().endsWith("mi")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mimarket://details?id=com.jalvetix.tenojo.mi&ref=SMSRM&ext_apkChannel=meng_3376_56_android"));
                mActivity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();

                downloadByBrowser(url);
            }
            return;
        }

        if (isJumpTapTapByDownload()) {
            int id = getTapAppId();
            String idStr = mActivity.getResources().getString(id);

            if (TapGameUtil.updateGameInTapTap(mActivity, idStr)) {
                return;
            }
        }
        downloadByBrowser(url);

    }

    /**
     * Opens a hard-coded app-store scheme for this package, so url is used only if parsing or
     * starting that intent throws, in which case the browser opens it.
     */
    public void downloadForZeerk(String url) {
        Uri uri = null;
        try {
            log("download by scheme: xc://appstore");
            uri = Uri.parse("xc://appstore.ecarx.com/apps?packagename=com.jalvetix.tenojo.zeekr");

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();

            log("download by scheme error");
            downloadByBrowser(url);
        }
    }


}
