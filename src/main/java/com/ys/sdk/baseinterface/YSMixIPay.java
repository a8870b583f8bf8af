/*
 * Contract for the payment plugin, type 2. isNeedGetChannelPayParams tells callers whether
 * channel-specific pay parameters must be fetched, and these arrive as a map through the callback.
 */
package com.ys.sdk.baseinterface;

import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixPayCallback;

import java.util.Map;

public interface YSMixIPay extends YSMixIPlugin {

	public static final int PLUGIN_TYPE = 2; 
	
	void pay(YSMixPayParams payParams, YSMixPayCallback callback);


	/**
	 * 判断需不需要获取渠道支付参数
	 * @return true或false
	 */
	boolean isNeedGetChannelPayParams();

	/**
	 * 获取渠道支付参数
	 * @param payParams 支付参数
	 * @param callback 返回支付参数的map
	 */
	void getChannelPayParams(YSMixPayParams payParams, YSMixCallback2<Map<String, Object>> callback);
}
