/*
 * Relative endpoint paths for the SDK's HTTP calls, each a public static, non-final String with no
 * host and no leading slash. The upper-case constants hold the paths. The camelCase aliases below
 * copy those values once, when the class initialises, so reassigning a constant at runtime leaves
 * its alias on the old path, and the reverse is also true. Several constants, such as
 * GEETEST_INIT, UPDATE_PHONE and LOGOFF_SUBMIT, have no alias and are read directly.
 */
package com.belvaza.sdk.config;

public class ApiUrls {
    //1.发送手机短信
    public static String SMS_SEND = "pass/sms/send";
    //2.用户账号密码登录
    public static String USER_LOGIN = "pass/user/login";
    //3.注销登录
    public static String USER_LOGOUT = "auth/user/logout";
    //4.用户短信验证码登录
    public static String LOGIN_BY_SMS = "pass/user/loginBySms";
    //5.用户短信验证码注册
    public static String REGISTER_BY_SMS = "pass/user/registerBySms";
    //6.校验手机是否已注册
    public static String IS_PHONE_EXIST = "pass/user/isPhoneExist";
    //7.用户登录名密码登录
    public static String LOGIN_BY_LOGIN_NAME = "pass/user/loginByLoginName";
    //8.重置密码
    public static String RESET_PASSWORD = "pass/user/resetPassword";
    //9.用户重置密码
    public static String USER_RESET_PASSWORD = "auth/user/resetPassword";
    //10.用户实名信息提交
    public static String REALNAME_SUBMIT = "auth/user/realname/submit";
    //11.保存游戏订单
    public static String ORDER_SUBMIT = "auth/order/submit";
    //12.预下单（发起支付）
    public static String ORDER_PREPAY = "auth/order/pay/prepay";
    //13.支付回调通知
    public static String JALVETIX_PAY_NOTIFY = "auth/order/pay/jalvetix/notify";
    //14.获取全局配置
    public static String GLOBAL_CONFIG = "pass/syscfg/getGlobalCfgInfo";
    //15.第三方平台登录
    public static String LOGIN_BY_THIRD = "pass/user/loginByThird";
    //16.通过token登录
    public static String LOGIN_BY_TOKEN = "pass/user/loginByToken";
    //17.绑定账号
    public static String BIND_ACCOUNT = "auth/user/bindAccount";
    //18.第三方登录并绑定手机号
    public static String LOGIN_BY_THIRD_WITH_BIND_PHONE = "pass/user/loginByThirdWithBindPhone";
    //19.GooglePlay 支付回调
    public static String GOOGLE_PLAY_PAY_NOTIFY = "auth/order/pay/google/play/inapp/notify";
    //20.绑定邀请码
    public static String INVITE_CODE_BIND = "auth/game/invitecode/bind";
    //21.游戏数据上报
    public static String GAME_DATA_UPLOAD = "auth/game/data/upload";
    //22.游戏事件上报
    public static String GAME_EVENT_ADD = "auth/game/event/add";
    //23.获取用户防沉迷信息
    public static String INDULGE_INFO = "auth/user/indulge/getInfo";
    //24.获取防沉迷配置规则信息
    public static String INDULGE_LIMIT_CONFIG = "pass/syscfg/getIndulgeLimitCfgInfo";
    //25.获取基础数据
    public static String BASE_DATA_LIST = "pass/basedata/list";
    //26.获取最新公告
    public static String NOTICE_CURRENT = "pass/game/notice/getCurrent";
    //27.提交游戏反馈
    public static String FEEDBACK_SUBMIT = "auth/game/feedback/submit";
    //28.获取用户信息
    public static String USER_INFO = "auth/user/getInfo";
    //29.第三方账号绑定
    public static String THIRD_BIND = "auth/user/third/bind";
    //30.第三方账号解绑
    public static String THIRD_UNBIND = "auth/user/third/unbind";
    //31.修改用户密码
    public static String UPDATE_PASSWORD = "auth/user/updatePassword";
    //32.修改用户手机号
    public static String UPDATE_PHONE = "auth/user/updatePhone";
    //33.支付单查询
    public static String PAY_QUERY = "auth/order/pay/query";
    //34.手机号验证登录
    public static String LOGIN_BY_PHONE_VALID = "pass/user/loginByPhoneValid";
    //35.验证短信验证码
    public static String SMS_VALID = "pass/sms/valid";
    //36.获取实名信息
    public static String REALNAME_INFO = "auth/user/realname/getInfo";
    //37.极验的初始化
    public static String GEETEST_INIT = "pass/geetest/init";
    //38.用户注销
    public static String LOGOFF_SUBMIT = "auth/user/logoff/submit";
    //39.获取上传配置
    public static String APP_UPLOAD_CONFIG = "pass/oss/getAppUploadCfg";
    //40.获取区域编号信息
    public static String REGION_LIST = "pass/region/list";
    //41.获取全局配置信息
    public static String GLOBAL_CONFIG_INFO = "pass/syscfg/getGlobalCfgInfo";
    //42.用户安全校验
    public static String SECURITY_VALID = "auth/user/security/valid";
    //43.查询第三方绑定信息
    public static String THIRD_BIND_INFO = "pass/user/getThirdBindInfo";
    //44.获取上行验证码
    public static String SMS_GET_MO = "pass/sms/get/mo";
    //45.查询上行验证码结果
    public static String SMS_QUERY_MO = "pass/sms/query/mo";

    // camelCase names used by the callers, each the path of the constant above
    public static String loginByToken = LOGIN_BY_TOKEN;
    public static String loginByPhoneValid = LOGIN_BY_PHONE_VALID;
    /**
     * login maps to USER_LOGIN; LOGIN_BY_LOGIN_NAME is a different path and has no alias.
     */
    public static String login = USER_LOGIN;
    public static String loginBySms = LOGIN_BY_SMS;
    public static String registerBySms = REGISTER_BY_SMS;
    public static String loginByThird = LOGIN_BY_THIRD;
    public static String loginByThirdWithBindPhone = LOGIN_BY_THIRD_WITH_BIND_PHONE;
    /**
     * logout is USER_LOGOUT, not LOGOFF_SUBMIT, which has no alias.
     */
    public static String logout = USER_LOGOUT;
    /**
     * The pass-prefixed RESET_PASSWORD goes to resetPasswordByPhone, while resetPassword takes the
     * auth-prefixed USER_RESET_PASSWORD, so the alias names do not match the constant names.
     */
    public static String resetPasswordByPhone = RESET_PASSWORD;
    public static String resetPassword = USER_RESET_PASSWORD;
    public static String isPhoneExist = IS_PHONE_EXIST;
    /**
     * thirdBindInfo is a pass-prefixed path, unlike the auth-prefixed bind and unbind aliases that
     * follow.
     */
    public static String thirdBindInfo = THIRD_BIND_INFO;
    /**
     * bindAccount and bindThirdAccount are separate paths: BIND_ACCOUNT and THIRD_BIND.
     */
    public static String bindAccount = BIND_ACCOUNT;
    public static String bindThirdAccount = THIRD_BIND;
    public static String unbindThirdAccount = THIRD_UNBIND;
    public static String inviteCodeBind = INVITE_CODE_BIND;
    public static String smsSend = SMS_SEND;
    /**
     * uplinkSms and moSmsSend hold the same path, SMS_GET_MO, so either name reaches one endpoint;
     * moSmsQuery reads SMS_QUERY_MO instead.
     */
    public static String uplinkSms = SMS_GET_MO;
    public static String moSmsSend = SMS_GET_MO;
    public static String moSmsQuery = SMS_QUERY_MO;
    public static String regionList = REGION_LIST;
    /**
     * globalCfg and globalCfgInfo hold identical strings, because GLOBAL_CONFIG and
     * GLOBAL_CONFIG_INFO share the path pass/syscfg/getGlobalCfgInfo.
     */
    public static String globalCfg = GLOBAL_CONFIG;
    public static String globalCfgInfo = GLOBAL_CONFIG_INFO;
    public static String currentNotice = NOTICE_CURRENT;
    public static String basedataList = BASE_DATA_LIST;
    /**
     * getUserInfo and userInfo both resolve to USER_INFO.
     */
    public static String getUserInfo = USER_INFO;
    public static String userInfo = USER_INFO;
    public static String indulgeInfo = INDULGE_INFO;
    public static String indulgeLimitCfg = INDULGE_LIMIT_CONFIG;
    /**
     * realNameSubmit and realNameInfo are both auth-prefixed paths under auth/user/realname.
     */
    public static String realNameSubmit = REALNAME_SUBMIT;
    public static String realNameInfo = REALNAME_INFO;
    public static String securityValid = SECURITY_VALID;
    /**
     * gameEventAdd and gameDataUpload are two separate paths, GAME_EVENT_ADD and GAME_DATA_UPLOAD.
     */
    public static String gameEventAdd = GAME_EVENT_ADD;
    public static String gameDataUpload = GAME_DATA_UPLOAD;
    public static String gameFeedbackSubmit = FEEDBACK_SUBMIT;
    public static String orderSubmit = ORDER_SUBMIT;
    /**
     * prepay is ORDER_PREPAY and queryPayOrder is PAY_QUERY; GOOGLE_PLAY_PAY_NOTIFY has no alias.
     */
    public static String prepay = ORDER_PREPAY;
    public static String queryPayOrder = PAY_QUERY;
    /**
     * jalvetixNotify is the only payment-notify path with an alias.
     */
    public static String jalvetixNotify = JALVETIX_PAY_NOTIFY;
}
