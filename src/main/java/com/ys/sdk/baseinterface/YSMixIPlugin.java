package com.ys.sdk.baseinterface;

/**
 * Common base of the typed plugins that MetaDataManager creates from meta-data.
 */
public interface YSMixIPlugin {

    /**
     * @param methodName 可选方法名
     * @return true when the plugin implements that optional method
     */
    boolean isSupportMethod(String methodName);
}
