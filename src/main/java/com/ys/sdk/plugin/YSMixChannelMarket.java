package com.ys.sdk.plugin;

import com.ys.sdk.MetaDataManager;
import com.ys.sdk.baseinterface.YSMixIChannelMarket;

/**
 * Forwards to the channel market plugin; without one there is no review page to show.
 */
public class YSMixChannelMarket {

    private static YSMixChannelMarket instance;

    private YSMixIChannelMarket marketPlugin;

    private YSMixChannelMarket() {
    }

    public static YSMixChannelMarket getInstance() {
        if (instance == null) {
            instance = new YSMixChannelMarket();
        }
        return instance;
    }

    public void init() {
        marketPlugin = (YSMixIChannelMarket) MetaDataManager.getInstance().getPlugin(YSMixIChannelMarket.PLUGIN_TYPE);
    }

    public boolean marketComments() {
        return marketPlugin != null && marketPlugin.marketComments();
    }
}
