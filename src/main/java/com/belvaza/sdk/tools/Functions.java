/*
 * Static helpers shared across the SDK: resource lookup by name, dp/px conversion, screen metrics,
 * text formatting, and the device description that goes with requests. getClientInfo lazily builds
 * and caches a header string. On first use getPacketMsg fills brand, version code and deviceId,
 * then resetHeadInfo joins them with the MAC, Android id, IMEI, OAID and root state. setOAID marks
 * that cache stale so the next getClientInfo rebuilds it. The app id and secret live in static
 * fields set by setAppId/setAppSecret, and getHeadInfoSign hashes them together with the header.
 * Many helpers read BelvazaApi.getInstance().getContext(), so that context must exist before they
 * are called.
 */
package com.belvaza.sdk.tools;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvaza.sdk.BuildInfo;
import com.belvaza.sdk.SdkKeys;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.model.XiaoMiPayResponse;
import com.belvaza.sdk.model.BelvaZaServerResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Functions {
    /**
     * The three lookaheads require at least one digit, one uppercase and one lowercase letter, and
     * the whole string must be 6 to 16 characters of any kind. For example "abc123" fails (no
     * uppercase) and "Abc123" passes.
     */
    private static String regexp =
            "^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{6,16}$";


    private static String packageName;
    /**
     * The sentinel -1 means getPacketMsg has not run yet. If getPackageInfo throws, the value
     * stays -1, so the next getClientInfo call tries again.
     */
    private static int mVersionCode = -1;
    /**
     * Cached header string produced by resetHeadInfo and returned by getClientInfo.
     */
    private static String info;
    /**
     * 设备唯一标识
     */
    private static String deviceId;
    private static String brand;

    private static String mAppId;
    private static String mMixAppId;
    private static String mAppSecret;

    /**
     * Paths probed by hasRootPrivilege; the existence of any one of them counts as rooted.
     */
    private static final String[] rootRelatedDirs = new String[]{
            "/su",
            "/su/bin/su",
            "/sbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/data/local/su",
            "/system/xbin/su",
            "/system/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/system/bin/cufsdosck",
            "/system/xbin/cufsdosck",
            "/system/bin/cufsmgr",
            "/system/xbin/cufsmgr",
            "/system/bin/cufaevdd",
            "/system/xbin/cufaevdd",
            "/system/bin/conbb",
            "/system/xbin/conbb"
    };

    /**
     * Returns -1 for null or unparseable input, so a failure looks the same as a real "-1". For
     * example "42" gives 42 and "4x" gives -1.
     */
    public static int StringToInt(String val) {
        int ret=-1;
        try {
            ret = Integer.valueOf(val);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return ret ;
    }

    /**
     * 判断输入字符串的格式是否为登录密码
     *            登录密码，长度为6到16，字母大小写加数字
     * @param str
     * @return 正确返回true
     */
    public static boolean checkPwd(String str) {
        if(TextUtils.isEmpty(str))
            return false ;
        // The pattern is compiled on every call, and matches() requires the whole string to fit
        // it, not just a substring.
        Pattern pattern = Pattern.compile(regexp);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches() ;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        Log.d("dip2px","" + scale) ;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The output is the first 8 characters of HashUtils.digest(str), uppercased, followed by the
     * unwrapped Base64 of the UTF-8 bytes. If the encoding step throws, only the 8-character
     * prefix is returned.
     */
    public static String encodePassword(String str) {

        String ret ="";
        ret = HashUtils.digest(str).substring(0,8).toUpperCase();
        try {
            ret += Base64.encodeToString(str.getBytes("UTF-8"),Base64.NO_WRAP);
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret ;
    }

    private static String getAndroidId() {
        String androidId = Settings.Secure.getString(BelvazaApi.getInstance().getContext().getContentResolver(),Settings.Secure.ANDROID_ID);
        LogUtil.logDebug("android_id=" + androidId);
        return androidId;
    }

    public static String getAppId() {
        return mAppId;
    }

    /**
     * The label is resolved through labelRes. When the manifest label is a literal string,
     * labelRes is 0, getString throws, and "" is returned.
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAppSecret() {
        return mAppSecret;
    }

    /**
     * The cache is rebuilt in three cases: when info is still empty, after setOAID, and once
     * getPacketMsg has filled the fields it depends on. getPacketMsg must run first because
     * resetHeadInfo reads brand, mVersionCode and deviceId.
     */
    public static String getClientInfo() {
        if(mVersionCode == -1) {
            getPacketMsg();
        }
        if(TextUtils.isEmpty(info)) {
            resetHeadInfo();
        }
        if(isOAIDChange) {
            // The flag is cleared before the rebuild, so each setOAID triggers exactly one
            // rebuild.
            isOAIDChange = false;
            resetHeadInfo();
        }
        LogUtil.logInfo(info);
        return info;
    }

    public static int getColor(Context context ,String colorName) {
        return context.getResources().getColor(getResColorId(context ,colorName));
    }

    public static int getColorResource(Context context, int res) {
        return ContextCompat.getColor(context, res);
    }

    /**
     * Prefers "androidId-" plus ANDROID_ID. The "mac-" plus MAC form is used only when ANDROID_ID
     * is empty and no deviceId was set earlier. When both are empty, the result is just "mac-".
     */
    private static void loadDeviceId() {
        String deviceid  = Settings.Secure.getString(BelvazaApi.getInstance().getContext().getContentResolver(),Settings.Secure.ANDROID_ID);
        if(!TextUtils.isEmpty(deviceid))
            deviceId = "androidId-" + deviceid ;
        if(TextUtils.isEmpty(deviceId))
            deviceId = "mac-" + getLocalMacAddress();
        Log.d("device info","" + deviceId.length()) ;
        LogUtil.logTagged("android_id",deviceId);
    }

    public static Drawable getDrawable(Context context ,String drawableName) {
        return context.getResources().getDrawable(getDrawableId(context ,drawableName));
    }

    public static int getDrawableId(Context context ,String drawableName) {
        return getIdByName(context ,"drawable" ,drawableName);
    }

    /**
     * The signature is the digest of clientInfo, app id and secret concatenated with no separator.
     * An unset id or secret enters the string as the text "null" through string concatenation.
     */
    public static String getHeadInfoSign(String clientInfo) {
        return HashUtils.digest(clientInfo + getAppId() + getAppSecret());
    }

    /**
     * getIdentifier returns 0 when no resource of that type and name exists. The getColor,
     * getDrawable and getResString callers then pass 0 on to Resources, which throws.
     */
    private static int getIdByName(Context context ,String defType ,String name) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    public static int getIdId(Context context ,String idName) {
        return getIdByName(context ,"id" ,idName);
    }

    /**
     * Finds the MediaStore image row whose DATA column equals the absolute path and builds a
     * content URI from its _ID. With no such row, it inserts a row for a file that exists, or
     * returns null for a missing file. The cursor is closed on every branch.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * 获取 wlan0 网卡的 MAC 地址
     */
    public static String getLocalMacAddress() {
        String macAddress = "";
        try {
            // Only the interface named wlan0 is read. The result is "" when that interface is
            // absent, has no hardware address, or when enumeration throws.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if(!networkInterface.getName().equalsIgnoreCase("wlan0")){
                    continue;
                }
                byte[] macBytes = networkInterface.getHardwareAddress();
                if(macBytes == null) {
                    return "";
                }
                StringBuilder localRes = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits plus ':'. For example the bytes
                    // 0x0A, 0xFF give "0A:FF:", and the trailing colon is trimmed to "0A:FF".
                    localRes.append(String.format("%02X:", b));
                }
                if (localRes.length() > 0) {
                    // 去除掉末端的":"
                    localRes.deleteCharAt(localRes.length() - 1);
                }
                LogUtil.logTagged("Functions","MacAddress=" + localRes.toString());
                macAddress = localRes.toString();
                break;
            }
        }catch (Exception e) {
        }
        return macAddress;
    }

    public static String getMixAppId() {
        return mMixAppId;
    }

    /**
     * 获取版本信息等数据
     */
    private static void getPacketMsg() {
        // URL-encoding keeps spaces, ';' and '=' in the model name from breaking the key=value;...
        // header. For example "Foo-Bar X" becomes "Foo-Bar+X".
        brand = Build.BRAND + "-" + Build.MODEL;
        try {
            brand = URLEncoder.encode(brand ,"UTF-8");
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            brand = "unknown";
        }
        PackageManager pm = BelvazaApi.getInstance().getContext().getPackageManager();
        try {
            packageName = BelvazaApi.getInstance().getContext().getPackageName();
            mVersionCode = pm.getPackageInfo(packageName , 0).versionCode;
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // deviceId is loaded last because resetHeadInfo reads it right after this method returns.
        loadDeviceId();
    }

    private static String randomChars = "0123456789abcdefghijklmnopqrstuvwxyz";

    /**
     * Builds 6 characters, each drawn independently from the 36 lowercase letters and digits with
     * java.util.Random.
     */
    public static String getRandomString() {
        Random random=new Random();
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<6;i++){
            int number=random.nextInt(randomChars.length());
            sb.append("" + randomChars.charAt(number));
        }
        return sb.toString();
    }

    public static int getResColorId(Context context ,String colorKey) {
        return getIdByName(context ,"color" ,colorKey);
    }

    public static int getResLayoutId(Context context ,String layoutKey) {
        return getIdByName(context ,"layout" ,layoutKey);
    }

    public static int getResStrId(Context context ,String stringKey) {
        return getIdByName(context ,"string" ,stringKey);
    }

    public static String getResString(Context context ,String key) {
        return context.getResources().getString(getResStrId(context ,key));
    }

    public static int getResStyleId(Context context ,String styleKey) {
        return getIdByName(context ,"style" ,styleKey);
    }

    public static String[] getResourceArray(int id) {
        return BelvazaApi.getInstance().getContext().getResources().getStringArray(id);
    }

    public static String getResourceStr(int id) {
        return BelvazaApi.getInstance().getContext().getResources().getString(id);
    }

    /**
     * Encodes the root state as 1 for rooted, 0 for not rooted, and 2 when the check itself threw.
     */
    private static int getRootState() {
        try {
            return hasRootPrivilege() ? 1 : 0;
        }catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
    }

    /**
     * Takes the shorter side regardless of orientation, in pixels, or in dp when cordPixel is
     * true, truncated. For example 2340x1080 at density 3 gives 1080 px, or 360 dp.
     */
    public static int getScreenSmallSide(Context context ,boolean cordPixel) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int w_screen;
        if(metrics.widthPixels > metrics.heightPixels) {
            w_screen = metrics.heightPixels;
        }else {
            w_screen = metrics.widthPixels;
        }
        int ret;
        if(!cordPixel) {
            ret = w_screen;
        }else {
            w_screen = (int) (w_screen/metrics.density);
            ret = w_screen;
        }
        return ret;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int w_screen = metrics.widthPixels;
        return w_screen ;
    }

    /**
     * Unlike getScreenSmallSide, this follows the current orientation, so the value changes when
     * the device rotates.
     */
    public static int getScreenWidth(Context context, boolean cordPixel) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int w_screen = metrics.widthPixels;
        int ret;
        if(!cordPixel) {
            ret = w_screen;
        }else {
            w_screen = (int) (w_screen/metrics.density);
            ret = w_screen ;
        }
        return ret;
    }

    /**
     * isTraditional picks the table. Each row's first element becomes the key and its second the
     * value, and a later duplicate key overwrites an earlier one.
     */
    private static Map<String ,String> getServerResponseMap() {
        boolean isUseGat = isTraditional();
        // true 是繁体中文 ; false 是简体中文
        String[][] map;
        if(isUseGat) {
            map = BelvaZaServerResponse.RESPONSE_GAT;
        } else {
            map = BelvaZaServerResponse.RESPONSE_CN;
        }
        Map<String ,String> mapping = new HashMap<>();
        for (String[] strs : map) {
            mapping.put(strs[0], strs[1]);
        }
        return mapping;
    }

    public static String getServerResponseMsg(String code , String originMsg) {
        // Only null is normalised, to ""; code is not consulted.
        return TextUtils.isEmpty(originMsg) ? "" : originMsg;
    }

    public static String getTimeStamp() {
        return System.currentTimeMillis() + "";
    }

    /**
     * 获取游客模式的账号id
     */
    public static String getTouristId() {
        // The id is "guest_" plus the MD5 of the IMEI (or the MAC when that is empty) and the
        // current millis. Every call therefore yields a new id, even on the same device.
        String str = "guest_";
        String mac = getUUID();
        if(TextUtils.isEmpty(mac)) {
            mac = getLocalMacAddress();
        }
        String md5 = HashUtils.md5(mac + System.currentTimeMillis());
        return str + md5;
    }

    private static String getUUID() {
        String imeiId =null;
        TelephonyManager mTm = (TelephonyManager) BelvazaApi.getInstance().getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if(mTm != null) {
            try {
                // getImei is used from API 26 on and getDeviceId below that. A SecurityException
                // leaves imeiId null, which becomes "" below.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imeiId=mTm.getImei();
                    LogUtil.logTagged("Functions","imeiId="+imeiId);
                }else {
                    imeiId=mTm.getDeviceId();
                    LogUtil.logTagged("Functions","deviceId="+imeiId);
                }
            } catch (SecurityException e) {
                // Android 10 and later, or no phone-state permission: the MAC address is used instead
            }
        }
        if(imeiId == null) {
            imeiId = "";
        }
        return imeiId;
    }

    /**
     * 获取小米 支付失败的数字 批对应的错误信息
     */
    public static String getXiaoMiPayFailedMsg(String code) {
        // 映射mapping
        if(XiaoMiPayResponse.payResponseMap == null) {
            // The shared map is filled once and reused by later calls. An unknown code or an empty
            // mapped value falls back to the generic failure text.
            XiaoMiPayResponse.payResponseMap = new HashMap<>();
            for (String[] strs : XiaoMiPayResponse.XIAOMI_RESPONSE_CODE) {
                XiaoMiPayResponse.payResponseMap.put(strs[0], strs[1]);
            }
        }
        String ret = XiaoMiPayResponse.payResponseMap.get(code);
        return TextUtils.isEmpty(ret) ? "支付失败" : ret ;
    }

    private static boolean hasRootPrivilege() {
        boolean isRoot = false;
        boolean isExist = false;
        for (String rootConfigDir : rootRelatedDirs) {
            if (new File(rootConfigDir).exists()) {
                isExist = true;
                break;
            }
        }
        String GOOGLE_BUILD_TAG = "test-keys";
        String tag = Build.TAGS;
        // The device counts as rooted when Build.TAGS contains "test-keys" or any probed path
        // exists.
        if ((tag != null && tag.contains(GOOGLE_BUILD_TAG)) || isExist) {
            isRoot = true;
        }
        return isRoot;
    }

    /**
     * 隐藏手机号码，在需要显示手机号码的地方调用
     */
    public static String hidePhoneNum(String phone) {
        // Only 11-character numbers are masked, for example "13812345678" becomes "138****5678".
        // Other lengths come back unchanged, and phone must not be null.
        if(phone.length() != 11) {
            return phone;
        }
        return phone.substring(0 , 3) + "****" + phone.substring(7);
    }

    public static Object initPlugin(String className) {
        Class<?> cl;
        try {
            cl = Class.forName(className);
            LogUtil.logTagged("Functions", "反射class:" + cl.getName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        Object o = null;
        try {
            // getDeclaredConstructor needs a no-argument constructor. The method returns null when
            // the class is missing or construction fails for any reason.
            o = cl.getDeclaredConstructor().newInstance() ;
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return o;
    }

    /**
     * Returns true only for null or an empty String. Any other object, even an empty collection,
     * gives false.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null)
            return true;
        if ((obj instanceof String))
            return TextUtils.isEmpty(obj.toString());
        else
            return false;
    }

    public static boolean isHaveAppIdAndSecret(Context context) {
        // Checks only that string resources named SdkKeys.appIdKey and SdkKeys.appSecretKey exist
        // in the app package, not what they contain.
        int appidId = context.getResources().getIdentifier(SdkKeys.appIdKey, "string",
                context.getPackageName());
        int appSecretId = context.getResources().getIdentifier(SdkKeys.appSecretKey, "string",
                context.getPackageName());
        if(appidId == 0 || appSecretId == 0) {
            return false ;
        }
        return true;
    }

    public static boolean isMobileNum(String phone ,String contentHint) {
        return true;
    }

    private static boolean isTraditional() {
        // 判断是否是繁体
        Locale locale ;
        // From API 24 on, the first system locale is used rather than the app's default.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources systemRes = Resources.getSystem();
            locale = systemRes.getConfiguration().getLocales().get(0);
        }else {
            locale = Locale.getDefault();
        }
        // Because && binds tighter than ||, the result is (TW/HK/MO and zh) or a display name
        // containing "國". The second test alone is enough.
        return (locale.getCountry().equals("TW") || locale.getCountry().equals("HK")
                || locale.getCountry().equals("MO")) && locale.getLanguage().equals("zh")
                || locale.getDisplayName().contains("國");
    }

    private static String loadPemFromAssetFile(Context context ,String assetName) {
        // The reader uses the platform default charset, and '\n' is appended after every line, so
        // non-empty output always ends with a newline. Any IOException gives "".
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName)))) {
            StringBuilder builder = new StringBuilder();

            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            LogUtil.logError("loadPemFromAssetFile failed");
            return "";
        }
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        Log.d("px2dip","" + scale);
        // Rounds to the nearest dp. For example 301px at density 3 is 100.33 + 0.5, which
        // truncates to 100.
        return (int) (pxValue / scale + 0.5f);
    }

    private static void resetHeadInfo() {
        // Produces semicolon-separated key=value pairs. MAC, Android id, IMEI and root state are
        // read fresh on each rebuild; brand, version, deviceId and oaid come from the fields.
        info = "appVersion=android-" + mVersionCode + "-" + BuildInfo.VERSION_NAME + ";sysVersion=" + brand +"-"+Build.VERSION.RELEASE +
                ";macAddr=" +getLocalMacAddress() +";uniqueId="+ deviceId + ";androidid=" + getAndroidId() +
                ";imei=" + getImei() + ";oaid=" + oaid + ";root=" + getRootState();
    }

    public static void setAppId(String appId) {
        mAppId = appId;
    }

    public static void setAppSecret(String secret) {
        mAppSecret = secret ;
    }

    public static void setDifferentColorTextView(Context context ,TextView textView , String[] keys ,String src ,String[] colorKey) {
        // keys 与 colorKey 要一一对应，colorKey 为颜色资源名
        for(String key : keys) {
            // If any key is missing from src, the method returns before touching the TextView.
            if(!src.contains(key)) {//不符合规则，直接返回
                return ;
            }
        }
        if(keys.length != colorKey.length) {
            return ;
        }
        SpannableString ss = new SpannableString(src);
        for(int index = 0 ;index < colorKey.length ;index++) {
            // keys and colorKey pair up by index, and only the first occurrence of each key is
            // coloured. INCLUSIVE_EXCLUSIVE means text later inserted at the span start also takes
            // the colour.
            ForegroundColorSpan span = new ForegroundColorSpan(getColor(context ,colorKey[index]));
            int start = src.indexOf(keys[index]);
            ss.setSpan(span , start , start + keys[index].length() , Spannable.SPAN_INCLUSIVE_EXCLUSIVE) ;
        }
        textView.setText(ss);
    }

    public static void setMixAppId(String appId) {
        mMixAppId = appId;
    }

    private static String oaid = "";
    private static boolean isOAIDChange ;
    public static void setOAID(String id) {
        // Setting the flag makes the next getClientInfo rebuild info with this OAID.
        oaid = id ;
        isOAIDChange = true;
    }


    public static String getImei() {
        String imeiId = "";
        // Returns "" on API 29+, or on API 23+ without READ_PHONE_STATE. Otherwise it uses getImei
        // on API 26+ and getDeviceId below that, with no catch here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(BelvazaApi.getInstance().getContext(),
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager mTm = (TelephonyManager) BelvazaApi.getInstance().getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if(mTm != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imeiId=mTm.getImei();
                LogUtil.logDebug("imeiId="+imeiId);
            }else {
                imeiId=mTm.getDeviceId();
                LogUtil.logDebug("deviceId="+imeiId);
            }
        }
        return imeiId;
    }
}
