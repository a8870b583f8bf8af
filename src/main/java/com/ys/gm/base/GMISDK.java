/*
 * Declares the two GM gateway calls, and each one answers through a GMCallback.
 */
package com.ys.gm.base;

import com.ys.gm.callback.GMCallback;

/**
 * GM 接口：网关与礼包码
 */
public interface GMISDK {

    void getGateWay(String version, String appId, GMCallback gmCallback);

    void getGift(String uidSign, String giftCode, GMCallback gmCallback);
}
