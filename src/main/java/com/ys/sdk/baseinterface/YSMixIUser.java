/*
 * Contract for the user plugin, type 1. It covers login, switching accounts, logout and exit, the
 * account center, game-data submission, anti-addiction and real-name checks, feedback, and binding
 * or unbinding third-party accounts. initResult returns the plugin's initialisation result as a
 * string.
 */
package com.ys.sdk.baseinterface;

import android.app.Activity;

import com.ys.sdk.bean.YSMixFeedBackParams;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixCallback;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixExitCallback;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.sdk.callback.YSMixUserPluginCallback;

public interface YSMixIUser extends YSMixIPlugin {

	public static final int PLUGIN_TYPE = 1;
	
	boolean showAccountCenter();
	
	void login(YSMixUserPluginCallback callback);
	
	void switchLogin();
	
	void logout(YSMixNormalCallback callback);
	
	void exit(YSMixExitCallback callback);
	
	void submitGameData(YSMixUserGameData gameData);
	
	void goUserCenter(Activity activity);

	void getAntiAddictionConfig(YSMixCallback callback);

	//获取用户实名认证信息
	void getUserAntiAddictionInfo(YSMixCallback callback);

	//实名认证
	void realNameAuth(YSMixCallback callback);

	/**
	 * Takes a raw YSMixCallback2, so the result type is not fixed by this interface.
	 */
	void getUserInfo(YSMixCallback2 callback);

	/**
	 * 提交反馈
	 * @param request 反馈参数
	 * @param callback 提交反馈的回调
	 */
	void submitFeedBack(YSMixFeedBackParams request, YSMixNormalCallback callback);

	void getLoginInfo(YSMixCallback2 callback);

	/**
	 * 对初始化结果进行反馈
	 * @return 初始化结果
	 */
    String initResult();

	/**
	 * Returns the plugin's login callback as a plain YSMixCallback.
	 */
	YSMixCallback getMixLoginCallBack();

	void bindThird(Activity activity, String type, YSMixNormalCallback callBack);

	void unbindThird(Activity activity,String type ,String openId , YSMixNormalCallback callBack);
}
