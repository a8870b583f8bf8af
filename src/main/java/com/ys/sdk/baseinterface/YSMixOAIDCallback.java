package com.ys.sdk.baseinterface;

public interface YSMixOAIDCallback {

    /**
     * @param isSupported 设备是否支持
     * @param oaid        OAID, or an error text when not supported
     */
    void result(boolean isSupported, String oaid);
}
