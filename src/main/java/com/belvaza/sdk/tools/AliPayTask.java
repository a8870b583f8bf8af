/*
 * Runs an Alipay payment for an order string that was prepared beforehand and passes the outcome
 * to the callback on the UI thread. Run it off the main thread, because payV2 returns only when
 * the payment flow has ended.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.belvaza.sdk.callback.AliPayCallBack;
import com.belvaza.sdk.model.PayResult;

import java.util.Map;

public class AliPayTask implements Runnable {
	private String orderInfo;
	private AliPayCallBack callback;
	private Activity activity;

	public AliPayTask(Activity activity, String orderInfo, AliPayCallBack callback) {
		this.orderInfo = orderInfo;
		this.activity = activity;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		// 构造PayTask 对象
		PayTask alipay = new PayTask(activity);
		// 调用支付接口，获取支付结果
		final Map<String, String> result = alipay.payV2(orderInfo, true);
		
		// The raw result map is wrapped in PayResult and delivered on the UI thread, so the
		// callback can touch views directly.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				PayResult payResult = new PayResult(result);
				callback.payResult(payResult);
			}
		});
	}
}
