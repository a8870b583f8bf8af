/*
 * String keys under which SDK screens put values into Bundle extras and read them back; for
 * example, BelvazaApi.goUserCenter stores the screen type under typeKey. Sender and receiver must
 * use the same constant, so changing a value breaks any extras written with the old one. Every key
 * is final except appIdKey and appSecretKey, which are plain static fields and can be reassigned
 * at run time.
 */
package com.belvaza.sdk;

/**
 * 键值集合
 */
public class SdkKeys {

    /**
     * 昵称
     */
    public static final String nicknameKey = "BUNDLE_NICKNAME";

    /**
     * 头像Url
     */
    public static final String headUrlKey = "BUNDLE_HEADURL";


    /**
     * 平台
     */
    public static final String platformKey = "BUNDLE_PLATFORM";


    /**
     * 编码
     */
    public static final String codeKey = "BUNDLE_CODE";


    /**
     * Parcelable对象
     */
    public static final String parcelableKey = "BUNDLE_PARCELABLE";


    /**
     * 是否已经实名验证
     */
    public static final String isAuthKey = "isAuth";


    /**
     * 年龄
     */
    public static final String ageKey = "age";


    /**
     * App Id 的键
     */
    public static String appIdKey = "belvaza_sdk_app_id";

    /**
     * App Secret 的键
     */
    public static String appSecretKey = "belvaza_sdk_app_secret";


    /**
     * 产品名称
     */
    public static final String productNameKey = "BUNDLE_PRODUCT_NAME";


    /**
     * 产品ID
     */
    public static final String productIdKey = "BUNDLE_PRODUCT_ID";


    /**
     * 金额
     */
    public static final String moneyKey = "BUNDLE_MONEY";


    /**
     * 订单
     */
    public static final String orderIdKey = "BUNDLE_ORDER_ID";


    /**
     * 绑定
     */
    public static final String bindKey = "BUNDLE_BIND";


    /**
     * boolean类型
     */
    public static final String booleanKey = "BUNDLE_BOOLEAN";


    /**
     * long类型
     */
    public static final String longKey = "BUNDLE_LONG";


    /**
     * 未成年时长限制
     */
    public static final String booleanChildTimeLimitKey = "BUNDLE_BOOLEAN_CHILD_TIME_LIMIT";

    /**
     * 类型
     */
    public static final String typeKey = "BUNDLE_TYPE";


    /**
     * 类型2
     */
    public static final String type2Key = "BUNDLE_TYPE2";

    /**
     * 键
     */
    public static final String bundleKey = "BUNDLE_KEY";


    /**
     * 手机号
     */
    public static final String phoneKey = "BUNDLE_PHNOE";

    /**
     * 地区码
     */
    public static final String regionCodeKey = "BUNDLE_REGION_CODE";


    /**
     * 数量
     */
    public static final String countKey = "BUNDLE_COUNT";


    /**
     * 姓名
     */
    public static final String nameKey = "BUNDLE_NAME";


    /**
     * 身份证号
     */
    public static final String cardKey = "BUNDLE_CARD";


    /**
     * 数字
     */
    public static final String numberKey = "BUNDLE_NUMBER";


    /**
     * 内容
     */
    public static final String contentKey = "BUNDLE_CONTENT";


    /**
     * 提示
     */
    public static final String tipKey = "BUNDLE_TIP";


    /**
     * 登录结果
     */
    public static final String loginResultKey = "BUNDLE_LOGIN_RESULT";


    /**
     * Key for anti-addiction limit configuration extras; BelvazaApi handles this configuration as
     * BelvaZaIndulgeLimitCfgInfo.
     */
    public static final String indulgeConfigKey = "BUNDLE_INDULGE_CONFIG";

    /**
     * Key for an open ID value in extras.
     */
    public static final String openIdKey = "BUNDLE_OPENID";

    /**
     * Key for a union ID value in extras.
     */
    public static final String unionIdKey = "BUNDLE_UNIONID";

    /**
     * Key for a gender value in extras.
     */
    public static final String genderKey = "BUNDLE_GENDER";

}
