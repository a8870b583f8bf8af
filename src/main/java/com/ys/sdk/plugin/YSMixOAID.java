/*
 * Obtains the device OAID through an implementation class created by reflection. loadPlugin must
 * run first to build that implementation, and init then initialises it. getOAID forwards the
 * request, and with no implementation it answers the callback at once with false and "error".
 */
package com.ys.sdk.plugin;

import android.content.Context;
import android.os.Bundle;

import com.ys.sdk.MetaDataManager;
import com.ys.sdk.YSMixApplication;
import com.ys.sdk.baseinterface.YSMixIOAID;
import com.ys.sdk.baseinterface.YSMixOAIDCallback;
import com.ys.sdk.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class YSMixOAID {

    private static YSMixOAID oaid;

    private YSMixIOAID oaidPlugin;

    private final static String OAID_KEY = "YSMIX_OAID_IMP";



    private YSMixOAID(){
    }

    public static YSMixOAID getInstance(){
        if (oaid == null) {
            oaid = new YSMixOAID();
        }
        return oaid;
    }

    public void getOAID(YSMixOAIDCallback callback) {
        if (oaidPlugin != null) {
            oaidPlugin.getOAID(callback);
        }else{
            callback.result(false,"error");
        }
    }

    public void init(){
        if (oaidPlugin != null) {
            oaidPlugin.init();
        }
    }

    /**
     * Uses the default implementation class name unless the app metadata contains YSMIX_OAID_IMP,
     * whose string value then names the class. The class needs an accessible constructor that
     * takes a single Context. Any listed reflection failure is printed and leaves oaidPlugin as it
     * was, which is null on the first load.
     */
    public void loadPlugin() {
        Bundle bundle=MetaDataManager.getInstance().getMetaData(YSMixApplication.getContext());
        String  plugName = "com.mix.oaid.imp.OAIDImp";
        if (bundle.containsKey(OAID_KEY)){
            plugName = bundle.getString(OAID_KEY);
            LogUtils.logDebug("渠道有oaid，渠道单独实现");
        }
        try {
            Class clz = Class.forName(plugName);
            Constructor constructor = clz.getDeclaredConstructor(Context.class);
            oaidPlugin = (YSMixIOAID) constructor.newInstance(YSMixApplication.getContext());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
