/*
 * Gathers device and environment descriptors: a pipe-joined build string read from hidden system
 * properties by reflection, per-install random IDs kept in a private SharedPreferences file, the
 * OAID and an encrypted form of it, the active network class, and memory and storage sizes rounded
 * to common capacities. The build string, the OAID and its encrypted form are computed once and
 * then held in static fields for the rest of the process. The IMEI-named methods all read the same
 * "imeiId" entry, so they agree while that entry survives.
 */
package com.xiaomi.adc;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceInfo {
    /**
     * Null until getOaid first runs; afterwards the provider's value, or "" when it returned
     * nothing, so a missing OAID is not queried again.
     */
    public static String oaid;
    /**
     * Null until getHashedOaid first runs, then the encrypted OAID, or "" when there is no OAID.
     */
    public static String hashedOaid;
    private static String buildInfo;
    private static String imeiDigest;
    private static String imeiSecureHash;
    private static final String[] invalidImeiValues = new String[]{null, "", "000000000000000"};

    /**
     * Joins manufacturer, model, OS release, build display id, SDK level and device name, each
     * followed by "|", e.g. "maker|model|11|build|30|dev|". Missing properties appear as "empty",
     * but the model slot can be blank because getDeviceModel returns "" on failure.
     */
    public static String getBuildInfo() {
        if (buildInfo == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(getSystemProperty("ro.product.manufacturer")).append("|").append(getDeviceModel()).append("|").append(getSystemProperty("ro.build.version.release")).append("|").append(getSystemProperty("ro.build.display.id")).append("|").append(getSystemProperty("ro.build.version.sdk")).append("|").append(getSystemProperty("ro.product.device")).append("|");
            buildInfo = sb.toString();
        }
        return buildInfo;
    }

    /**
     * Not read from telephony: returns a random UUID stored under "imsiId", unchanged until the
     * app's data is cleared.
     */
    public static String getImsi(Context context) {
        return getOrCreateCachedId(context, "imsiId");
    }

    public static String getImei(Context context) {
        return getOrCreateCachedId(context, "imeiId");
    }

    /**
     * Uses the long version code on Android P and later and the int field before that. Any
     * failure, such as an uninstalled package, returns 0 and leaves MiAdc.serviceVersionName
     * unchanged, because that assignment comes after the lookup.
     */
    public static long getVersionCode(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            long versionCode;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
            MiAdc.serviceVersionName = packageInfo.versionName;
            return versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Rehashes the stored UUID on each call and keeps the latest result in imeiDigest.
     */
    public static String getImeiDigest(Context context) {
        String imeiId = getOrCreateCachedId(context, "imeiId");
        imeiDigest = HashUtils.hash(imeiId);
        return imeiDigest;
    }

    public static String getImeiSecureHash(Context context) {
        String imeiId = getOrCreateCachedId(context, "imeiId");
        imeiSecureHash = HashUtils.md5HexOfString(imeiId);
        return imeiSecureHash;
    }


    /**
     * The class lock makes concurrent first callers query OaidProvider once, and mapping null or
     * empty to "" keeps the field non-null so the provider is not asked again.
     */
    public static String getOaid(Context context) {
        synchronized (DeviceInfo.class) {
            if (oaid == null) {
                oaid = OaidProvider.getOaid(context);
                if (TextUtils.isEmpty(oaid)) {
                    oaid = "";
                }
            }
        }
        return oaid;
    }

    /**
     * Encrypts the OAID with AesUtils under a fixed 16-byte key and encodes the bytes with
     * Base64Utils.encodeBase64Dotted; an empty OAID caches "" and skips encryption.
     */
    public static String getHashedOaid(Context context) {
        if (hashedOaid == null) {
            if (!TextUtils.isEmpty(getOaid(context))) {
                hashedOaid = Base64Utils.encodeBase64Dotted(AesUtils.encrypt(getOaid(context), "YOUR_16_BYTE_KEY".getBytes()));
            } else {
                hashedOaid = "";
            }
        }
        return hashedOaid;
    }


    /**
     * When keyWord is absent or empty, a new random UUID is stored and returned. apply() writes to
     * disk asynchronously, but the in-memory preferences already hold the value, so later calls in
     * the process see it.
     */
    private static String getOrCreateCachedId(Context context, String keyWord) {
        SharedPreferences miAdcSdkCache = context.getSharedPreferences("miAdc_sdk_cache", Context.MODE_PRIVATE);
        String id = miAdcSdkCache.getString(keyWord, null);
        if (TextUtils.isEmpty(id)) {
            id = String.valueOf(UUID.randomUUID());
            SharedPreferences.Editor editor = miAdcSdkCache.edit();
            editor.putString(keyWord, id);
            editor.apply();
        }
        return id;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(String) by reflection. A reflection failure
     * gives "", and null or blank values become "empty", so callers never get null or
     * whitespace-only text.
     */
    static String getSystemProperty(String key) {
        String value;
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method get = systemPropertiesClass.getMethod("get", String.class);
            value = (String) get.invoke(null, key);
        } catch (Throwable t) {
            t.printStackTrace();
            value = "";
        }
        if (value == null || TextUtils.getTrimmedLength(value) <= 0) {
            value = "empty";
        }
        return value;
    }

    /**
     * Prefers the marketing name and falls back to ro.product.model when it is empty; unlike
     * getSystemProperty, a failure returns "" rather than "empty".
     */
    private static String getDeviceModel() {
        String deviceModel = "";
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            deviceModel = (String) get.invoke(null, "ro.product.marketname");
            if (TextUtils.isEmpty(deviceModel)) {
                deviceModel = (String) get.invoke(null, "ro.product.model");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return deviceModel;
    }

    /**
     * Returns "WIFI", "2G", "3G", "4G", a raw subtype name, or "" when nothing is connected or the
     * transport is neither Wi-Fi nor mobile.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
        String networkType = "";
        if (netWorkInfo != null && netWorkInfo.isConnected()) {
            if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "WIFI";
            } else if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String subtypeName = netWorkInfo.getSubtypeName();
                SdkLog.error("cocos2d-x", "Network getSubtypeName : " + subtypeName);

                switch (netWorkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        networkType = "2G";
                        break;

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = "4G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        // Subtypes without a case above are classed by name: "TD-SCDMA" gives
                        // "3G", while a name such as "NR" is returned as is.
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) {
                            networkType = "3G";
                        } else {
                            networkType = subtypeName;
                        }
                        break;
                }
            }
        }
        return networkType;
    }

    /**
     * Converts total RAM from bytes to MB; up to 128 MB is reported exactly, then "256M" or
     * "512M", and above that whole gigabytes rounded up, so 5,800 MB is 5.66 GB and gives "6G".
     * Without an ActivityManager, totalMem stays 0 and the result is "0M".
     */
    public static String getMemorySize(Context context) {
        if (context == null) {
            return "0";
        }
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        if (null != am) {
            am.getMemoryInfo(info);
        }
        double totalMem = info.totalMem / 1024.0 / 1024.0;
        String memorySize = "";
        if (totalMem <= 128) {
            memorySize = (int) totalMem + "M";
        } else if (totalMem <= 256) {
            memorySize = "256M";
        } else if (totalMem <= 512) {
            memorySize = "512M";
        } else {
            memorySize = (long) Math.ceil(totalMem / 1024.0) + "G";
        }
        return memorySize;
    }

    /**
     * Buckets the data partition into capacity tiers with strict greater-than, so 110,000 MB,
     * between 65,536 and 131,072, gives "128G", while exactly 65,536 MB gives "64G".
     */
    public static String getStorageSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Size of the data partition in MB
        double size = statFs.getBlockSizeLong() * statFs.getBlockCountLong() / 1024.0 / 1024.0;
        String storageSize = "";
        if (size > 512 * 1024) {
            // Above 512 GB the size becomes terabytes rounded up: 600,000 MB is about 0.57 TB,
            // giving "1T".
            storageSize = (long) Math.ceil(size / 1024 / 1024) + "T";
        } else if (size > 256 * 1024) {
            storageSize = "512G";
        } else if (size > 128 * 1024) {
            storageSize = "256G";
        } else if (size > 64 * 1024) {
            storageSize = "128G";
        } else if (size > 32 * 1024) {
            storageSize = "64G";
        } else if (size > 16 * 1024) {
            storageSize = "32G";
        } else if (size > 8 * 1024) {
            storageSize = "16G";
        } else if (size > 4 * 1024) {
            storageSize = "8G";
        } else if (size > 2 * 1024) {
            storageSize = "4G";
        } else if (size > 1 * 1024) {
            storageSize = "2G";
        } else if (size > 512) {
            storageSize = "1G";
        } else {
            storageSize = (long) size + "M";
        }
        return storageSize;
    }

    /**
     * Names this device by its build (see getBuildInfo): the MD5 hex of that text.
     */
    public static String getDeviceId() {
        // The build text holds no per-install data, so devices with identical build properties get
        // the same ID.
        return HashUtils.md5HexOfString(getBuildInfo());
    }

    public static String getUdid() {
        return "";
    }

}
