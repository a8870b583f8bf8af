package com.ys.sdk.baseinterface;

/**
 * Channel market plugin, type id 8: opens the channel store's review page.
 */
public interface YSMixIChannelMarket extends YSMixIPlugin {

    public static final int PLUGIN_TYPE = 8;

    /**
     * @return true when the review page was shown
     */
    boolean marketComments();
}
