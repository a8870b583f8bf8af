/*
 * Holds the relative paths of the server endpoints the SDK calls, one public string constant per
 * operation, with no logic of its own. Each path has no scheme, host or leading slash. Most begin
 * with "pass/" or "auth/", and one begins with "sdk/". PAY_NOTIFY and PAY_SIGN contain a literal
 * {channelId} segment, which the caller must replace with a channel id before the path can be
 * used.
 */
package com.ys.sdk.utils;

/**
 * The values are compile-time constants, so Java inlines them into callers. Code compiled against
 * an old value keeps that value until it is rebuilt.
 */
public class ApiPaths {
    //用户登录
    public static final String LOGIN = "pass/user/login";
    //用户退出
    public static final String LOGOUT = "pass/user/logout";
    //提交接口
    public static final String ORDER_SUBMIT = "auth/order/submit";
    //激活接口
    public static final String ACTIVATE_LOG_ADD = "pass/game/activate/log/add";
    //支付通知接口
    public static final String PAY_NOTIFY = "auth/pay/{channelId}/notify";
    //支付签名接口
    public static final String PAY_SIGN = "auth/pay/{channelId}/sign";
    //获取最新版本
    public static final String LATEST_VERSION = "pass/game/updateversion/getLatest";
    //获取前端当前公告
    public static final String CURRENT_NOTICE = "pass/game/notice/getCurrent";
    //游戏基础信息
    public static final String GAME_INFO = "pass/game/getInfo";
    //获取最新敏感数据使用申明说明
    public static final String AGREEMENT_LATEST = "pass/game/agreementupdate/getLatest";
    //敏感数据使用申明说明同意记录上传
    public static final String AGREEMENT_LOG_ADD = "auth/game/agreement/log/add";
    //游戏填写邀请码
    public static final String INVITE_CODE_BIND = "auth/game/invitecode/bind";
    //数据安全检测信息
    public static final String SECURITY_CHECK_TEXT = "pass/third/security/checkText";
    //系统时间
    public static final String SYS_TIME = "pass/sys/time";
    //年龄段信息
    public static final String AGE_TIP = "pass/game/channelext/getAgeTip";
    //获取当前生效的方案
    public static final String EFFECTIVE_PLAN = "pass/applist/plan/getEffective";
    //上传应用列表
    public static final String APPLIST_LOG_SUBMIT = "auth/applist/log/submit";
    //上传数据信息
    public static final String DATA_UPLOAD = "auth/game/data/upload";
    //上传客户端日志上传
    public static final String CLIENT_LOG_ADD = "pass/game/client/log/add";
    //媒体上报回传
    public static final String MEDIA_CALLBACK_CHECK = "sdk/api/check_media_callback";
    //获取应用相关的oss配置
    public static final String APP_UPLOAD_CFG = "pass/oss/getAppUploadCfg";
    //资源增加
    public static final String RESOURCE_ADD = "auth/resource/add";
    //获取Oaid证书
    public static final String OAID_CERT_GET = "pass/sys/oaidCert/get";
}
