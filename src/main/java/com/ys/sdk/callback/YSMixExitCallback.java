package com.ys.sdk.callback;

public interface YSMixExitCallback {

    /**
     * 渠道退出框已确认退出
     */
    void onExit();

    /**
     * 渠道没有退出框，由游戏自己处理退出
     */
    void onNo3rdExiterProvide();
}
