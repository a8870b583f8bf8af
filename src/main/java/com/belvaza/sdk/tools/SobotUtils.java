/*
 * Optional bridge to a plugin found by reflection at run time. isNeedSobotSDK tries once to load
 * and build com.belvaza.sobot.impl.SobotSDKImpl and keeps it as a ThirdPluginInterface. init,
 * close and startService forward to that object. They do nothing until the lookup has succeeded,
 * so isNeedSobotSDK must be called first.
 */
package com.belvaza.sdk.tools;

import android.content.Context;

import com.belvaza.thirdplugin.baseinterface.ThirdPluginInterface;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class SobotUtils {
    private static SobotUtils utils;
    private ThirdPluginInterface sobotImpl;

    private SobotUtils() {
    }

    public static SobotUtils getInstance() {
        if (utils == null) {
            utils = new SobotUtils();
        }
        return utils;
    }

    public void close(Context context) {
        if (sobotImpl != null) {
            sobotImpl.close(context);
        }
    }

    public void init(Context context) {
        if (sobotImpl != null) {
            sobotImpl.init(context);
        }
    }

    public boolean isNeedSobotSDK() {
        // Once the plugin is loaded, returns true without a new lookup.
        if (sobotImpl != null) return true;
        try {
            Class<?> tclass = Class.forName("com.belvaza.sobot.impl.SobotSDKImpl");
            Constructor<?> tconstructor = tclass.getDeclaredConstructor();
            sobotImpl = (ThirdPluginInterface) tconstructor.newInstance();
            return true;
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException |
                 NoSuchMethodException | ClassNotFoundException e) {
            // If the class is not in the build or has no no-argument constructor, this returns
            // false and the forwarding methods stay no-ops.
            return false;
        }
    }

    public void startService(Context context, Map<String, Object> userInfo) {
        if (sobotImpl != null) {
            // The third argument is always null.
            sobotImpl.startService(context, userInfo, null);
        }
    }

}
