package com.ys.sdk.plugin;

import com.ys.sdk.MetaDataManager;
import com.ys.sdk.baseinterface.YSMixIShare;
import com.ys.sdk.bean.YSMixShareParams;
import com.ys.sdk.callback.YSMixShareCallback;
import com.ys.sdk.callback.YSMixThirdPlatformInfoCallback;

/**
 * Forwards to the share plugin. Every call does nothing until init finds one.
 */
public class YSMixShare {

    private static YSMixShare instance;

    private YSMixIShare sharePlugin;

    private YSMixShare() {
    }

    public static YSMixShare getInstance() {
        if (instance == null) {
            instance = new YSMixShare();
        }
        return instance;
    }

    public void init() {
        sharePlugin = (YSMixIShare) MetaDataManager.getInstance().getPlugin(YSMixIShare.PLUGIN_TYPE);
    }

    public void share(YSMixShareParams params, YSMixShareCallback callback) {
        if (sharePlugin != null) {
            sharePlugin.share(params, callback);
        }
    }

    public void shareByPlatform(YSMixShareParams params, String platform, YSMixShareCallback callback) {
        if (sharePlugin != null) {
            sharePlugin.shareByPlatform(params, platform, callback);
        }
    }

    public void getThirdPlatformInfo(String platform, YSMixThirdPlatformInfoCallback callback) {
        if (sharePlugin != null) {
            sharePlugin.getThirdPlatformInfo(platform, callback);
        }
    }
}
