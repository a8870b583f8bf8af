package com.ys.sdk.baseinterface;

/**
 * Download plugin, type id 6.
 */
public interface YSMixIDownload extends YSMixIPlugin {

    public static final int PLUGIN_TYPE = 6;

    void download(String downloadUrl);
}
