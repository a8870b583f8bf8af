/*
 * Declares callbacks for anti-addiction limits, re-login requests, game exit and unread
 * customer-service message counts.
 */
package com.ys.sdk.callback;

public interface YSMixPluginCallback {
  void antiAddictionLimit(String code);

  void reLoginCallBack();

  void exitGame();

  void receiveCustomerServiceUnreadMsg(int num);

}
