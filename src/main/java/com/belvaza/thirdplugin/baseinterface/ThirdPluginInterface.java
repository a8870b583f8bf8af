/*
 * Generic contract for a pluggable third-party capability: init sets it up, startService runs it
 * with a T parameter and reports a V through the callback, and close shuts it down.
 */
package com.belvaza.thirdplugin.baseinterface;

import android.app.Activity;
import android.content.Context;

/**
 * 第三方插件集成接口，需您自行实现集成操作
 * init                 在这里完成第三方相关初始化动作，支持传递相关参数
 * afterAgreePrivacy    在App用户同意隐私政策后调用，做进一步敏感权限数据的操作
 * startService         调用服务，可传递参数并执行结果回调
 * close                关闭插件功能的服务
 */
public interface ThirdPluginInterface<T, V> {

    void init(Context context);

    void afterAgreePrivacy(Activity activity);

    void startService(Context context, T param, ThirdPluginCallback<V> cb);

    void close(Context context);

}
