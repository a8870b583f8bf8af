package com.ys.sdk.bean;

import android.content.Context;
import android.os.Bundle;

import com.ys.sdk.MetaDataManager;

/**
 * The channel this package is built for, from the manifest meta-data: YS_MIX_CHANNEL_ID is the
 * master channel id (see YSMixChannel), YS_MIX_CHANNEL_SUB_ID the sub channel sent in headers,
 * e.g. "M01000000".
 */
public class YSMixChannelConfig {

    private static final String CHANNEL_ID_KEY = "YS_MIX_CHANNEL_ID";
    private static final String SUB_CHANNEL_ID_KEY = "YS_MIX_CHANNEL_SUB_ID";

    private static YSMixChannelConfig instance;

    public int channelId;

    public String subChannelId = "";

    private YSMixChannelConfig() {
    }

    public static YSMixChannelConfig getInstance() {
        if (instance == null) {
            instance = new YSMixChannelConfig();
        }
        return instance;
    }

    /**
     * Missing keys leave channel id 0 and an empty sub channel.
     */
    public static void loadFromManifest(Context context) {
        Bundle metaData = MetaDataManager.getInstance().getMetaData(context);
        YSMixChannelConfig config = getInstance();
        config.channelId = metaData.getInt(CHANNEL_ID_KEY);
        config.subChannelId = metaData.getString(SUB_CHANNEL_ID_KEY, "");
    }
}
