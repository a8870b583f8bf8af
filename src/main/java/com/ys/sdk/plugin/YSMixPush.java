package com.ys.sdk.plugin;

import com.ys.sdk.MetaDataManager;
import com.ys.sdk.baseinterface.YSMixIPush;
import com.ys.sdk.callback.YSMixPushMessageCallback;

/**
 * Forwards to the push plugin. Every call does nothing until init finds one.
 */
public class YSMixPush {

    private static YSMixPush instance;

    private YSMixIPush pushPlugin;

    private YSMixPush() {
    }

    public static YSMixPush getInstance() {
        if (instance == null) {
            instance = new YSMixPush();
        }
        return instance;
    }

    public void init() {
        pushPlugin = (YSMixIPush) MetaDataManager.getInstance().getPlugin(YSMixIPush.PLUGIN_TYPE);
    }

    public void startPush() {
        if (pushPlugin != null) {
            pushPlugin.startPush();
        }
    }

    public void stopPush() {
        if (pushPlugin != null) {
            pushPlugin.stopPush();
        }
    }

    public void registerPushMessageCallback(YSMixPushMessageCallback callback) {
        if (pushPlugin != null) {
            pushPlugin.registerPushMessageCallback(callback);
        }
    }

    public void addTags(String[] tags) {
        if (pushPlugin != null) {
            pushPlugin.addTags(tags);
        }
    }

    public void removeTags(String[] tags) {
        if (pushPlugin != null) {
            pushPlugin.removeTags(tags);
        }
    }

    public void addAlias(String alias) {
        if (pushPlugin != null) {
            pushPlugin.addAlias(alias);
        }
    }

    public void removeAlias(String alias) {
        if (pushPlugin != null) {
            pushPlugin.removeAlias(alias);
        }
    }
}
