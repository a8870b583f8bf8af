package com.ys.sdk.baseinterface;

import android.app.Activity;

import com.ys.sdk.bean.YSMixBulletinDetail;
import com.ys.sdk.bean.YSMixCheckTextResult;
import com.ys.sdk.bean.YSMixClientInfo;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.bean.YSMixShareParams;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixCallback;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixExitCallback;
import com.ys.sdk.callback.YSMixInitCallback;
import com.ys.sdk.callback.YSMixLoginCallback;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.callback.YSMixPluginCallback;
import com.ys.sdk.callback.YSMixPushMessageCallback;
import com.ys.sdk.callback.YSMixShareCallback;
import com.ys.sdk.callback.YSMixThirdPlatformInfoCallback;
import com.ys.sdk.callback.YSMixUpdateInfoCallback;

import java.util.Map;

/**
 * Game-facing entry point that gathers login, payment, push, analytics, sharing and customer
 * service calls. As the init doc says, every other call must wait until init completes.
 */
public interface YSMixISDK extends YSMixIActivityCallback {

    /**
	 * 初始化，所有接口的调用都必须在初始化完成后进行
	 * 
	 * @param activity
	 * @param appId    每款游戏的唯一标识
	 * @param debugMode  true:是否开启调试模式
	 * @param callback   初始化后的回调事件
	 */
	void init(Activity activity, String appId, boolean debugMode, final YSMixInitCallback callback);
	
	/**
	 * 登录
	 * 
	 * @param callback
	 */
	void login(YSMixLoginCallback callback);
	
	/**
	 * 获取渠道登录信息
	 */
	void getChannelLoginInfo(YSMixCallback2 callback);

	/**
	 * Uses a raw YSMixCallback2, so the signature does not fix the result type. The same holds for
	 * getChannelLoginInfo and getServerTime.
	 */
	void getChannelUserInfo(YSMixCallback2 callback);

	/**
	 * The result arrives as the nested YSMixCheckTextResult.CheckTextResult type.
	 */
	void checkText(String text, YSMixCallback2<YSMixCheckTextResult.CheckTextResult> callback);

	/**
	 * 获取客户端信息
	 */
	void getClientInfo(YSMixCallback2<YSMixClientInfo> callback);

	/**
	 * @return 渠道主id
	 */
	int getChannelMasterId();

	/**
	 * @return 渠道号
	 */
	int getChannelId();

    void downloadApk(String url);
    
    void goUserCenter(Activity activity);
	
	/**
	 * 调出支付界面，完成支付功能
	 * 
	 * @param payParams  支付参数
	 * @param callBack   支付发起后的异步回调函数
	 */
	void pay(YSMixPayParams payParams, YSMixPayCallback callBack);
	
	/**
	 * 获取第三方平台信息
	 * @param thirdParty 第三方平台标识
	 * @param ysMixThirdPlatformInfoCallback 回调
	 */
	void getThirdPlatformInfo(String thirdParty, YSMixThirdPlatformInfoCallback ysMixThirdPlatformInfoCallback);
	/**
	 * 获取公告
	 * 
	 * @param callback
	 */
	void getBulletin(YSMixCallback2<YSMixBulletinDetail> callback);

	/**
	 * 退出游戏
	 * 
	 * @param callback
	 */
	void exit(YSMixExitCallback callback);
	
	/**
	 * 登出游戏，和退出游戏不一样。
	 * 登出游戏只是当前帐号登出，游戏不会退出，此时可以进行切换账号
	 * 
	 * @param callback
	 */
	void logout(YSMixNormalCallback callback);
	
	/**
	 * 提交扩展的游戏数据
	 * 
	 * @param gameData  游戏的扩展数据
	 */
	void submitGameData(YSMixUserGameData gameData);

	void getAgeTip(YSMixCallback2<String> callback);

	//提交统计事件
	void submitEvent(String event, Map<String,Object> map);

	/**
	 * Same shapes as the YSMixIAnalytics methods, except that the preset-properties getter is
	 * named getAnalyticsPresetProperties here.
	 */
	void setPublicEventProperties(Map<String, Object> properties);

	void clearPublicEventProperties();

	Map<String, Object> getAnalyticsPresetProperties();

	void registerPushMessageCallback(YSMixPushMessageCallback callback);
    
	void startPush();
	
	void stopPush();
	
	void getAntiAddictionConfig(YSMixCallback callback);	
	
	//获取用户实名认证信息
	void getUserAntiAddictionInfo(YSMixCallback callback);

	/**
	 * The push calls match YSMixIPush but carry "Push" in their names, for example removePushAlias
	 * for removeAlias.
	 */
	void removePushAlias(String alias);
	
	void removePushTags(String[] tags);

	void addPushAlias(String alias);

	void addPushTags(String[] tags);

    void setPluginCallback(YSMixPluginCallback callback);

	void getServerTime(YSMixCallback2 callback);

	void share(YSMixShareParams shareParams, YSMixShareCallback shareCallback);

	/**
	 * Works like share, but with the target platform named explicitly.
	 */
	void shareByPlatform(YSMixShareParams shareParams, String platform, YSMixShareCallback shareCallback);

    /**
     * 推送一条通知
     *
     * @param id       通知的Id
     * @param title    通知的标题
     * @param content  通知的内容
     * @param delayInSeconds 推送延迟
     */
    void scheduleNotification(int id, String title, String content, long delayInSeconds);

    /**
     * 取消推送
     *
     * @param id 通知的Id
     */
    void cancelNotification(int id);

    /**
     * 申请权限，由回调返回权限校验结果
     * @param activity 当前Activity
     * @param permission 权限
     * @param callback 权限校验的结果回调
     */
    void requestPermission(Activity activity, String permission, YSMixCallback2<String> callback);

    /**
     * 检测应用更新
     * @param callBack 返回更新结果
     */
    void getGameUpdateInfo(YSMixUpdateInfoCallback callBack);

    /**
     * 检测展示评论
     *
     * @return true:展示
     * false:不展示
     */
    boolean marketComments();

    /**
     * Both image calls report a String result through the callback. setImageMaxCount sets a limit
     * for each filePrefix.
     */
    void uploadImage(String filePath, String directory , YSMixCallback2<String> callback);
    void downloadImage(String url, String savePath , YSMixCallback2<String> callback);
    void setImageMaxCount(int count , String filePrefix);

    /**
     * Same signature as YSMixICustomerService.startService, with free-form extras.
     */
    void startCustomerService(Map<String, Object> extra);
}
