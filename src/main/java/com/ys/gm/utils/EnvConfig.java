/*
 * Holds key/value settings read from a named properties file and derives the server URL list from
 * one of them. The first URL becomes the base URL that GMApi puts in front of every request path.
 */
package com.ys.gm.utils;

import android.content.Context;
import android.widget.Toast;

import com.belvaza.sdk.tools.LocalFileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 环境配置，从指定的配置文件加载，若不存在则提示
 */
public class EnvConfig {

    private Map<String,String> properties = new HashMap<>();

    //单例模式
    private static EnvConfig instance = null;
    private EnvConfig() { }

    public static EnvConfig getInstance() {
        if(instance== null){
            instance = new EnvConfig();
        }
        return instance;
    }

    public String baseUrl;
    public String[] urls;

    public EnvConfig load(Context context,String envName){
        properties = LocalFileUtils.loadProperties(context, envName);

        if(properties == null || properties.size() == 0 )
        {
            Toast.makeText(context, envName + " 不存在", Toast.LENGTH_LONG).show();
            // Returns null and skips the URL setup, so earlier urls and baseUrl values stay in
            // place.
            return null;
        }

        // "x/,y/" gives urls ["x/","y/"] and baseUrl "x/"; GMApi appends paths directly, so the
        // URL needs its trailing slash.
        instance.urls = properties.get("YS_GM_SDK_URL").split(",");
        instance.baseUrl = urls[0];

        return instance;
    }

    public String getProperty(String key)
    {
        // Missing keys read as an empty string rather than null.
        return properties.get(key) == null ? "" : properties.get(key);
    }

}
