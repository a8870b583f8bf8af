/*
 * Turns resource names into Android resource ids at runtime by calling Resources.getIdentifier,
 * with one nested class per resource type. The outer class stores a Resources object and a package
 * name, set by init or initIfAbsent. Each nested class reads both in its static initializer, which
 * Java runs once, on the first read of one of its fields. If resources is still null then, that
 * initializer throws a NullPointerException, Java reports it as ExceptionInInitializerError, and
 * later reads of that nested class fail with NoClassDefFoundError. Ids resolved this way stay
 * fixed for the rest of the process, even if init runs again.
 */
package com.belvaza.sdk.tools;

import android.content.Context;
import android.content.res.Resources;

/**
 * Resource ids resolved by name at runtime. One of the init methods must run
 * before any nested class is first accessed.
 */
public final class ResourceIds {
    /**
     * Holds the Resources object that every nested class queries. It is null until an init method
     * runs, and initIfAbsent uses that null to tell whether setup has happened yet.
     */
    private static Resources resources;
    /**
     * Passed as the defPackage argument of every lookup, so an unqualified name such as "icon" is
     * searched under this package's own resources. Both init methods always set it together with
     * resources, so the two come from the same context.
     */
    private static String packageName;

    /**
     * Sets the shared state only once: the first call with a non-null context wins. Later calls
     * change nothing, even if they pass a different context. A null context also changes nothing,
     * so if that is the only call, the nested classes still find resources null when first
     * touched.
     */
    public static void initIfAbsent(Context context) {
        // Only resources is tested, because both fields are always assigned as a pair. A non-null
        // resources therefore implies packageName is already set.
        if (resources == null && context != null) {
            // Both values come from getApplicationContext() rather than from the context passed
            // in. Whether the caller hands over an activity, a service or the application, the
            // lookup source is the application context's resources and package name.
            resources = context.getApplicationContext().getResources();
            packageName = context.getApplicationContext().getPackageName();
        }
    }

    /**
     * Unlike initIfAbsent, this overwrites whatever is stored, and it uses the given context
     * directly rather than its application context. Only nested classes not yet initialized see
     * the new values. Classes that already ran their static initializers keep the ids they
     * resolved earlier. A null context throws NullPointerException at the first dereference.
     */
    public static void init(Context context) {
        // Nothing here checks a previous value, so calling this after initIfAbsent replaces both
        // fields. The order of these two assignments has no effect on callers, since no lookups
        // run inside this method.
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    /**
     * Drawable ids, all resolved in one pass on the first read of any field here. Reading
     * DrawableIds.belvazaSdkLogo alone still runs every lookup below. Each result is a resource id
     * to hand to Resources or a view. It is not a Drawable.
     */
    public static final class DrawableIds {
        /**
         * Declared before the fields that use it. Java runs static initializers in text order, so
         * this value is set by the time the lookups below pass it as defType. Moving it below them
         * would make the simple-name references illegal forward references.
         */
        private static String typeName = "drawable";

        /**
         * For example, this call asks for "drawable" named belvaza_radiobutton_check in
         * packageName. That is the same lookup as the qualified form
         * packageName:drawable/belvaza_radiobutton_check. It returns that resource's id, or 0 when
         * no such drawable exists. getIdentifier reports a missing name by returning 0, not by
         * throwing.
         */
        public static int belvazaRadiobuttonCheck = resources.getIdentifier("belvaza_radiobutton_check", typeName, packageName);
        public static int belvazaRadiobuttonUncheck = resources.getIdentifier("belvaza_radiobutton_uncheck", typeName, packageName);
        public static int belvazaDialogBg = resources.getIdentifier("belvaza_dialog_bg", typeName, packageName);
        public static int belvazaSdkButtonClose = resources.getIdentifier("belvaza_sdk_button_close", typeName, packageName);
        public static int belvazaSdkLogo = resources.getIdentifier("belvaza_sdk_logo", typeName, packageName);
        public static int belvazaSdkLoginBtnBg = resources.getIdentifier("belvaza_sdk_login_btn_bg", typeName, packageName);
        public static int belvazaSdkChecked = resources.getIdentifier("belvaza_sdk_checked", typeName, packageName);
        public static int belvazaSdkUncheck = resources.getIdentifier("belvaza_sdk_uncheck", typeName, packageName);
        /**
         * A missing resource leaves 0 in the field, and nothing in this class checks for it.
         * Callers get 0 as if it were a normal id, so any check for absence has to happen where
         * the id is used.
         */
        public static int belvazaWxpay = resources.getIdentifier("belvaza_wxpay", typeName, packageName);
        public static int belvazaWechatBindIcon = resources.getIdentifier("belvaza_wechat_bind_icon", typeName, packageName);
    }

    /**
     * Color resource ids, not color values. Each int identifies the color entry and must be
     * resolved, for example through Resources.getColor, before it can be used as an ARGB value.
     * Passing the raw id where a color is expected gives a wrong color instead of an error.
     */
    public static final class ColorIds {
        /**
         * The "color" type name limits these lookups to color entries. A string or drawable with
         * the same name in the package is not matched.
         */
        private static String typeName = "color";

        /**
         * The trailing number is part of the resource name and is matched as plain text. Nothing
         * here parses it or derives a value from it.
         */
        public static int belvazaSdkTextColorBlack50 = resources.getIdentifier("belvaza_sdk_text_color_black_50", typeName, packageName);
        public static int belvazaSdkTextColorBlack60 = resources.getIdentifier("belvaza_sdk_text_color_black_60", typeName, packageName);
        public static int belvazaSdkTextColorRed = resources.getIdentifier("belvaza_sdk_text_color_red", typeName, packageName);
        public static int belvazaSdkAgreementBlue = resources.getIdentifier("belvaza_sdk_agreement_blue", typeName, packageName);
        /**
         * Unlike its neighbours, this name has no belvaza_ prefix. The lookup returns whichever
         * color named exactly half_transparent the package holds.
         */
        public static int halfTransparent = resources.getIdentifier("half_transparent", typeName, packageName);
        /**
         * Fields need not follow any order. Each line is an independent lookup, so inserting or
         * removing one does not shift or change the ids of the others.
         */
        public static int belvazaSdkTextColorBlack90 = resources.getIdentifier("belvaza_sdk_text_color_black_90", typeName, packageName);
        public static int belvazaSdkTextColorBlack100 = resources.getIdentifier("belvaza_sdk_text_color_black_100", typeName, packageName);
        public static int belvazaSdkTextColorGray = resources.getIdentifier("belvaza_sdk_text_color_gray", typeName, packageName);
        public static int belvazaSdkTextColorGrayDark = resources.getIdentifier("belvaza_sdk_text_color_gray_dark", typeName, packageName);
    }

    /**
     * Style lookups use the "style" type. The single field's name has the belvaza prefix, but the
     * string passed in carries the ys4fun prefix, and only that string decides which style is
     * found. Renaming the field is harmless to the lookup; changing the string points it at a
     * different resource, or at none.
     */
    public static final class StyleIds {
        /**
         * Declared ahead of the lookup for the same text-order reason as the other typeName
         * fields. It is private, so reading it does not trigger this class's initialization from
         * outside.
         */
        private static String typeName = "style";

        /**
         * Resolves packageName:style/ys4funsdk_activity_dialog. If the package holds no such
         * style, the field is 0.
         */
        public static int belvazaSdkActivityDialog = resources.getIdentifier("ys4funsdk_activity_dialog", typeName, packageName);
    }

    /**
     * Array resource ids looked up under the "array" type. The two fields are resolved
     * independently. Nothing here checks that both exist, or that the arrays they name have
     * matching lengths.
     */
    public static final class ArrayIds {
        private static String typeName = "array";

        /**
         * Like the style above, the field name and the looked-up name differ in prefix. The lookup
         * is for ys4funAreaArray exactly as written.
         */
        public static int belvazaAreaArray = resources.getIdentifier("ys4funAreaArray", typeName, packageName);
        /**
         * Resolved separately from the previous line. One of the pair can be found while the other
         * comes back 0, and this class does not detect that mismatch.
         */
        public static int belvazaAreaArrayCode = resources.getIdentifier("ys4funAreaArrayCode", typeName, packageName);
    }

    /**
     * String ids. Besides display text, some names here are URL, app id and secret entries such as
     * agreement_url, belvaza_sdk_wx_appid and belvaza_sdk_wx_secret. They resolve the same way, and
     * each is only an id until its value is read through Resources.
     */
    public static final class StringIds {
        /**
         * The "string" type restricts every lookup below to string entries. Declared first so it
         * is already assigned when those initializers run in text order.
         */
        private static String typeName = "string";

        /**
         * Numbered names such as textViewValue1, 9, 10 and 12 are separate entries. The gaps in
         * the numbering only mean no field exists for those names here. Each name is looked up on
         * its own and may independently resolve to 0.
         */
        public static int textViewValue1 = resources.getIdentifier("textViewValue1", typeName, packageName);
        /**
         * Many fields below carry the belvaza prefix while the string they look up carries ys4fun.
         * Code that reads these fields is unaffected by that difference. Anyone adding a resource
         * must use the string in the call, not the field name.
         */
        public static int belvazaAlreadyBind = resources.getIdentifier("ys4funAlreadyBind", typeName, packageName);
        public static int btnRegisteTxt = resources.getIdentifier("btnRegisteTxt", typeName, packageName);
        public static int tvProtocolTxt2 = resources.getIdentifier("tvProtocolTxt2", typeName, packageName);
        public static int tvFindPwdTxt = resources.getIdentifier("tvFindPwdTxt", typeName, packageName);
        public static int belvazaAreaTxt = resources.getIdentifier("ys4funAreaTxt", typeName, packageName);
        /**
         * Returns only the id of the agreement_url entry. The text stored under it is read later
         * through Resources, where a 0 id would fail instead of yielding text.
         */
        public static int agreementUrl = resources.getIdentifier("agreement_url", typeName, packageName);
        public static int agreementCancelUrl = resources.getIdentifier("agreement_cancel_url", typeName, packageName);
        public static int agreementUserUrl = resources.getIdentifier("agreement_user_url", typeName, packageName);
        public static int agreementPrivacyUrl = resources.getIdentifier("agreement_privacy_url", typeName, packageName);
        public static int belvazaSdkPhoneSmsTip = resources.getIdentifier("belvaza_sdk_phone_sms_tip", typeName, packageName);
        public static int belvazaSdkPhoneSmsTip2 = resources.getIdentifier("belvaza_sdk_phone_sms_tip2", typeName, packageName);
        public static int tvInitFailedTxt = resources.getIdentifier("tvInitFailedTxt", typeName, packageName);
        public static int belvazaSdkPhoneNumError2 = resources.getIdentifier("belvaza_sdk_phone_num_error2", typeName, packageName);
        public static int belvazaSdkPhoneNumError = resources.getIdentifier("belvaza_sdk_phone_num_error", typeName, packageName);
        public static int belvazaSdkAuthcodeError = resources.getIdentifier("belvaza_sdk_authcode_error", typeName, packageName);
        public static int pwdErrorTxt = resources.getIdentifier("pwdErrorTxt", typeName, packageName);
        public static int belvazaSdkWxAppid = resources.getIdentifier("belvaza_sdk_wx_appid", typeName, packageName);
        public static int phoneCodeSendTxt = resources.getIdentifier("phoneCodeSendTxt", typeName, packageName);
        public static int phoneRegistedTxt = resources.getIdentifier("phoneRegistedTxt", typeName, packageName);
        public static int phoneUnRegistedTxt = resources.getIdentifier("phoneUnRegistedTxt", typeName, packageName);
        public static int resetPwdSuccess = resources.getIdentifier("resetPwdSuccess", typeName, packageName);
        public static int cancelLoginTip = resources.getIdentifier("cancelLoginTip", typeName, packageName);
        public static int textViewValue9 = resources.getIdentifier("textViewValue9", typeName, packageName);
        public static int textViewValue10 = resources.getIdentifier("textViewValue10", typeName, packageName);
        public static int textViewValue12 = resources.getIdentifier("textViewValue12", typeName, packageName);
        public static int textViewValue13 = resources.getIdentifier("textViewValue13", typeName, packageName);
        public static int textViewValue14 = resources.getIdentifier("textViewValue14", typeName, packageName);
        public static int textViewValue16 = resources.getIdentifier("textViewValue16", typeName, packageName);
        public static int textViewValue17 = resources.getIdentifier("textViewValue17", typeName, packageName);
        public static int belvazaDialogTip2 = resources.getIdentifier("ys4funDialogTip2", typeName, packageName);
        public static int belvazaDialogTip = resources.getIdentifier("ys4funDialogTip", typeName, packageName);
        public static int btnSMSTxt2 = resources.getIdentifier("btnSMSTxt2", typeName, packageName);
        public static int btnSMSTxt3 = resources.getIdentifier("btnSMSTxt3", typeName, packageName);
        public static int loginSuccessTxt = resources.getIdentifier("loginSuccessTxt", typeName, packageName);
        public static int belvazaNetError3 = resources.getIdentifier("ys4funNetError3", typeName, packageName);
        public static int belvazaNetError2 = resources.getIdentifier("ys4funNetError2", typeName, packageName);
        public static int belvazaDialogTip1 = resources.getIdentifier("ys4funDialogTip1", typeName, packageName);
        public static int belvazaSdkWxSecret = resources.getIdentifier("belvaza_sdk_wx_secret", typeName, packageName);
        public static int belvazaWxCancel = resources.getIdentifier("belvaza_wx_cancel", typeName, packageName);
        public static int belvazaUCChange = resources.getIdentifier("ys4funUCChange", typeName, packageName);
        public static int belvazaUCBind = resources.getIdentifier("ys4funUCBind", typeName, packageName);
        public static int belvazaNewPwdNotSame = resources.getIdentifier("ys4funNewPwdNotSame", typeName, packageName);
        public static int updatePwdSuccess = resources.getIdentifier("updatePwdSuccess", typeName, packageName);
        public static int belvazaBindSuccess = resources.getIdentifier("ys4funBindSuccess", typeName, packageName);
        public static int belvazaUCTips = resources.getIdentifier("ys4funUCTips", typeName, packageName);
        public static int belvazaSubmitSuccess = resources.getIdentifier("ys4funSubmitSuccess", typeName, packageName);
        public static int belvazaRealNameSubmitSuccess = resources.getIdentifier("ys4funRealNameSubmitSuccess", typeName, packageName);
        public static int btnChangeBindTxt = resources.getIdentifier("btnChangeBindTxt", typeName, packageName);
        public static int belvazaWxPayCheckTips2 = resources.getIdentifier("ys4funWxPayCheckTips2", typeName, packageName);
        public static int belvazaPayTip7 = resources.getIdentifier("ys4funPayTip7", typeName, packageName);
        public static int belvazaPayTitle = resources.getIdentifier("ys4funPayTitle", typeName, packageName);
        public static int belvazaPayTips5 = resources.getIdentifier("ys4funPayTips5", typeName, packageName);
        /**
         * The field is named belvazaSySdkAppid, but the lookup is for belvaza_sy_appid. The string,
         * not the field name, decides which resource is found.
         */
        public static int belvazaSySdkAppid = resources.getIdentifier("belvaza_sy_appid", typeName, packageName);
        public static int etCodeTxt2 = resources.getIdentifier("etCodeTxt2", typeName, packageName);
        public static int belvazaSyFailedTips = resources.getIdentifier("ys4funSyFailedTips", typeName, packageName);
        public static int belvazaRealNameAuthTimeTips2 = resources.getIdentifier("ys4funRealNameAuthTimeTips2", typeName, packageName);
        public static int belvazaBtnContinueTxt = resources.getIdentifier("ys4funBtnContinueTxt", typeName, packageName);
        public static int tvProtocolTxt = resources.getIdentifier("tvProtocolTxt", typeName, packageName);
        public static int tvProtocolTxt3 = resources.getIdentifier("tvProtocolTxt3", typeName, packageName);
        public static int tvProtocolTxt4 = resources.getIdentifier("tvProtocolTxt4", typeName, packageName);
        public static int belvazaBtnConfirmTxt = resources.getIdentifier("ys4funBtnConfirmTxt", typeName, packageName);
        public static int belvazaBtnLogoutTxt = resources.getIdentifier("ys4funBtnLogoutTxt", typeName, packageName);
        public static int touristBindTip2 = resources.getIdentifier("touristBindTip2", typeName, packageName);
        public static int belvazaSmsVerifyFailed = resources.getIdentifier("ys4funSmsVerifyFailed", typeName, packageName);
        public static int touristBindTip = resources.getIdentifier("touristBindTip", typeName, packageName);
        public static int belvazaWxPayCheckTips3 = resources.getIdentifier("ys4funWxPayCheckTips3", typeName, packageName);
        public static int belvazaAccountCancelResultTitle = resources.getIdentifier("ys4funAccountCancelResultTitle", typeName, packageName);
        public static int belvazaAccountCancel = resources.getIdentifier("ys4funAccountCancel", typeName, packageName);
        public static int belvazaUserAgreement = resources.getIdentifier("ys4funUserAgreement", typeName, packageName);
        public static int belvazaPrivacyAgreement = resources.getIdentifier("ys4funPrivacyAgreement", typeName, packageName);
        public static int belvazaQuestionBug = resources.getIdentifier("ys4funQuestionBug", typeName, packageName);
        public static int belvazaQuestionSuggestion = resources.getIdentifier("ys4funQuestionSuggestion", typeName, packageName);
        public static int belvazaQuestionComplain = resources.getIdentifier("ys4funQuestionComplain", typeName, packageName);
        public static int belvazaUploadImgFailure = resources.getIdentifier("ys4funUploadImgFailure", typeName, packageName);
        public static int belvazaUploadImgTips = resources.getIdentifier("ys4funUploadImgTips", typeName, packageName);
        public static int belvazaCancelTips2 = resources.getIdentifier("ys4funCancelTips2", typeName, packageName);
        /**
         * Uses a snake_case name while most neighbours use camelCase. getIdentifier takes the name
         * exactly as given, so each field's style must match its resource's actual name.
         */
        public static int payWeixinLaunchFailed = resources.getIdentifier("pay_weixin_launch_failed", typeName, packageName);
    }

    /**
     * View ids of the "id" type, the values that findViewById and similar calls take. The fields
     * are public static but not final, so they are not compile-time constants. They cannot be used
     * as case labels in a switch; code that branches on a view id must compare with if and equals.
     */
    public static final class WidgetIds {
        /**
         * "id" here is the resource type name for view identifiers, not a field or view name. All
         * lookups in this class share it.
         */
        private static String typeName = "id";

        /**
         * For example, this resolves packageName:id/tvPwd. A view declared with that id yields the
         * same int. Without such an entry, the field is 0.
         */
        public static int tvPwd = resources.getIdentifier("tvPwd", typeName, packageName);
        public static int tvFast = resources.getIdentifier("tvFast", typeName, packageName);
        public static int tvAccount = resources.getIdentifier("tvAccount", typeName, packageName);
        public static int tvNickTip = resources.getIdentifier("tvNickTip", typeName, packageName);
        public static int tvPwdTip = resources.getIdentifier("tvPwdTip", typeName, packageName);
        public static int tvProtocol = resources.getIdentifier("tvProtocol", typeName, packageName);
        public static int tvForgetPwdTip = resources.getIdentifier("tvForgetPwdTip", typeName, packageName);
        public static int tvTitleModule = resources.getIdentifier("tvTitleModule", typeName, packageName);
        public static int tvRegisteTip = resources.getIdentifier("tvRegisteTip", typeName, packageName);
        public static int tvTourist = resources.getIdentifier("tvTourist", typeName, packageName);
        public static int tvForget = resources.getIdentifier("tvForget", typeName, packageName);
        public static int tvPwdArea = resources.getIdentifier("tvPwdArea", typeName, packageName);
        public static int tvFastArea = resources.getIdentifier("tvFastArea", typeName, packageName);
        public static int tvForgetArea = resources.getIdentifier("tvForgetArea", typeName, packageName);
        public static int tvFastProtocol = resources.getIdentifier("tvFastProtocol", typeName, packageName);
        public static int tvSMSArea = resources.getIdentifier("tvSMSArea", typeName, packageName);
        /**
         * Ids found this way equal the ones the build generated for those names. They can
         * therefore be compared against ids read from views created from this package's layouts.
         */
        public static int imgLogo = resources.getIdentifier("imgLogo", typeName, packageName);
        public static int imgBack = resources.getIdentifier("imgBack", typeName, packageName);
        public static int layRoot = resources.getIdentifier("layRoot", typeName, packageName);
        public static int imgClose = resources.getIdentifier("imgClose", typeName, packageName);
        public static int imgWechatDot = resources.getIdentifier("imgWechatDot", typeName, packageName);
        public static int imgDot = resources.getIdentifier("imgDot", typeName, packageName);
        public static int imgActivationBack = resources.getIdentifier("imgActivationBack", typeName, packageName);
        public static int layAccount = resources.getIdentifier("layAccount", typeName, packageName);
        public static int layFast = resources.getIdentifier("layFast", typeName, packageName);
        public static int laySMS = resources.getIdentifier("laySMS", typeName, packageName);
        public static int layRegiste = resources.getIdentifier("layRegiste", typeName, packageName);
        public static int layProtocol = resources.getIdentifier("layProtocol", typeName, packageName);
        public static int layForget = resources.getIdentifier("layForget", typeName, packageName);
        public static int layAreaChoose = resources.getIdentifier("layAreaChoose", typeName, packageName);
        public static int layActivation = resources.getIdentifier("layActivation", typeName, packageName);
        public static int relTitle = resources.getIdentifier("relTitle", typeName, packageName);
        public static int layTab = resources.getIdentifier("layTab", typeName, packageName);
        public static int layTab2 = resources.getIdentifier("layTab2", typeName, packageName);
        public static int layTab3 = resources.getIdentifier("layTab3", typeName, packageName);
        public static int tabLine = resources.getIdentifier("tabLine", typeName, packageName);
        public static int layType = resources.getIdentifier("layType", typeName, packageName);
        public static int laySelect = resources.getIdentifier("laySelect", typeName, packageName);
        public static int titleLine = resources.getIdentifier("titleLine", typeName, packageName);
        public static int linePwd = resources.getIdentifier("linePwd", typeName, packageName);
        public static int lineFast = resources.getIdentifier("lineFast", typeName, packageName);
        public static int listView = resources.getIdentifier("listView", typeName, packageName);
        public static int etAccount = resources.getIdentifier("etAccount", typeName, packageName);
        public static int etAccountPwd = resources.getIdentifier("etAccountPwd", typeName, packageName);
        public static int btnAccountLogin = resources.getIdentifier("btnAccountLogin", typeName, packageName);
        public static int etFastPhone = resources.getIdentifier("etFastPhone", typeName, packageName);
        public static int etFastCode = resources.getIdentifier("etFastCode", typeName, packageName);
        public static int btnFastLogin = resources.getIdentifier("btnFastLogin", typeName, packageName);
        public static int etRegistePhone = resources.getIdentifier("etRegistePhone", typeName, packageName);
        public static int etRegisteCode = resources.getIdentifier("etRegisteCode", typeName, packageName);
        public static int etRegisteNickName = resources.getIdentifier("etRegisteNickName", typeName, packageName);
        public static int etRegistePwd = resources.getIdentifier("etRegistePwd", typeName, packageName);
        public static int etRegistePwdConfirm = resources.getIdentifier("etRegistePwdConfirm", typeName, packageName);
        public static int etForgetPhone = resources.getIdentifier("etForgetPhone", typeName, packageName);
        public static int etForgetCode = resources.getIdentifier("etForgetCode", typeName, packageName);
        public static int etForgetPwd = resources.getIdentifier("etForgetPwd", typeName, packageName);
        public static int etActivationCode = resources.getIdentifier("etActivationCode", typeName, packageName);
        public static int btnRegiste = resources.getIdentifier("btnRegiste", typeName, packageName);
        public static int btnSMS = resources.getIdentifier("btnSMS", typeName, packageName);
        public static int btnOldSMS = resources.getIdentifier("btnOldSMS", typeName, packageName);
        public static int btnFastSMS = resources.getIdentifier("btnFastSMS", typeName, packageName);
        public static int btnForgetSMS = resources.getIdentifier("btnForgetSMS", typeName, packageName);
        public static int btnRegisteSMS = resources.getIdentifier("btnRegisteSMS", typeName, packageName);
        public static int btnRegisteComfirm = resources.getIdentifier("btnRegisteComfirm", typeName, packageName);
        public static int btnCheck = resources.getIdentifier("btnCheck", typeName, packageName);
        public static int btnSubmit = resources.getIdentifier("btnSubmit", typeName, packageName);
        public static int btnProtocol = resources.getIdentifier("btnProtocol", typeName, packageName);
        public static int cbProtocol = resources.getIdentifier("cbProtocol", typeName, packageName);
        public static int btnForgetComfirm = resources.getIdentifier("btnForgetComfirm", typeName, packageName);
        public static int btnActivation = resources.getIdentifier("btnActivation", typeName, packageName);
        public static int btnSyLogin = resources.getIdentifier("btnSyLogin", typeName, packageName);
        public static int btnFastCheck = resources.getIdentifier("btnFastCheck", typeName, packageName);
        /**
         * Generic names such as webView or listView are still looked up under packageName, not in
         * the platform's own resources. A match requires an id of that name declared in this
         * package.
         */
        public static int webView = resources.getIdentifier("webView", typeName, packageName);
        public static int imgQQ = resources.getIdentifier("imgQQ", typeName, packageName);
        public static int imgWX = resources.getIdentifier("imgWX", typeName, packageName);
        public static int layBulletin = resources.getIdentifier("layBulletin", typeName, packageName);
        public static int tvBulletin = resources.getIdentifier("tvBulletin", typeName, packageName);
        public static int tvBulletinTitle = resources.getIdentifier("tvBulletinTitle", typeName, packageName);
        public static int btnBulletin = resources.getIdentifier("btnBulletin", typeName, packageName);
        public static int layBindTip = resources.getIdentifier("layBindTip", typeName, packageName);
        public static int layBindDetail = resources.getIdentifier("layBindDetail", typeName, packageName);
        public static int layChange = resources.getIdentifier("layChange", typeName, packageName);
        public static int layLogin = resources.getIdentifier("layLogin", typeName, packageName);
        public static int btnBind = resources.getIdentifier("btnBind", typeName, packageName);
        public static int btnComfirm = resources.getIdentifier("btnComfirm", typeName, packageName);
        public static int imgBack2 = resources.getIdentifier("imgBack2", typeName, packageName);
        public static int tvArea = resources.getIdentifier("tvArea", typeName, packageName);
        public static int tvItem = resources.getIdentifier("tvItem", typeName, packageName);
        public static int etPhone = resources.getIdentifier("etPhone", typeName, packageName);
        public static int etCode = resources.getIdentifier("etCode", typeName, packageName);
        public static int etOldCode = resources.getIdentifier("etOldCode", typeName, packageName);
        public static int etPwd = resources.getIdentifier("etPwd", typeName, packageName);
        public static int etName = resources.getIdentifier("etName", typeName, packageName);
        public static int etIDNum = resources.getIdentifier("etIDNum", typeName, packageName);
        public static int etReason = resources.getIdentifier("etReason", typeName, packageName);
        public static int etContact = resources.getIdentifier("etContact", typeName, packageName);
        public static int etContent = resources.getIdentifier("etContent", typeName, packageName);
        public static int etTitle = resources.getIdentifier("etTitle", typeName, packageName);
        public static int layOld = resources.getIdentifier("layOld", typeName, packageName);
        public static int layBind = resources.getIdentifier("layBind", typeName, packageName);
        public static int tvNickName = resources.getIdentifier("tvNickName", typeName, packageName);
        public static int btnPay = resources.getIdentifier("btnPay", typeName, packageName);
        public static int tvAppName = resources.getIdentifier("tvAppName", typeName, packageName);
        public static int tvProduct = resources.getIdentifier("tvProduct", typeName, packageName);
        public static int tvMoney = resources.getIdentifier("tvMoney", typeName, packageName);
        public static int radioGroup = resources.getIdentifier("radioGroup", typeName, packageName);
        public static int btnAliPay = resources.getIdentifier("btnAliPay", typeName, packageName);
        public static int btnWeChatPay = resources.getIdentifier("btnWeChatPay", typeName, packageName);
        public static int tvDialogTip = resources.getIdentifier("tvDialogTip", typeName, packageName);
        public static int imgChangePwd = resources.getIdentifier("imgChangePwd", typeName, packageName);
        public static int imgBind = resources.getIdentifier("imgBind", typeName, packageName);
        public static int imgAuthRealName = resources.getIdentifier("imgAuthRealName", typeName, packageName);
        public static int imgLogout = resources.getIdentifier("imgLogout", typeName, packageName);
        public static int layBottom = resources.getIdentifier("layBottom", typeName, packageName);
        public static int tvTitle = resources.getIdentifier("tvTitle", typeName, packageName);
        public static int topLine = resources.getIdentifier("topLine", typeName, packageName);
        public static int lastLine = resources.getIdentifier("lastLine", typeName, packageName);
        public static int layContent = resources.getIdentifier("layContent", typeName, packageName);
        public static int layTop = resources.getIdentifier("layTop", typeName, packageName);
        public static int layError = resources.getIdentifier("layError", typeName, packageName);
        public static int layClickContent = resources.getIdentifier("layClickContent", typeName, packageName);
        public static int tvResult = resources.getIdentifier("tvResult", typeName, packageName);
        /**
         * With an unqualified name and defPackage set, this searches packageName:id/icon. It does
         * not fall back to the platform's android:id/icon, so the result is 0 unless this package
         * declares its own icon id.
         */
        public static int icon = resources.getIdentifier("icon", typeName, packageName);
        public static int etNewPwd = resources.getIdentifier("etNewPwd", typeName, packageName);
        public static int etNewPwd2 = resources.getIdentifier("etNewPwd2", typeName, packageName);
        public static int tvPwdTip2 = resources.getIdentifier("tvPwdTip2", typeName, packageName);
        public static int btnCancel = resources.getIdentifier("btnCancel", typeName, packageName);
        public static int btnConfirm = resources.getIdentifier("btnConfirm", typeName, packageName);
        public static int btnConfirm2 = resources.getIdentifier("btnConfirm2", typeName, packageName);
        public static int layPwd = resources.getIdentifier("layPwd", typeName, packageName);
        public static int tvTips = resources.getIdentifier("tvTips", typeName, packageName);
        public static int tvRight = resources.getIdentifier("tvRight", typeName, packageName);
        public static int layAuthRealName = resources.getIdentifier("layAuthRealName", typeName, packageName);
        public static int tvService = resources.getIdentifier("tvService", typeName, packageName);
        public static int tvWechat = resources.getIdentifier("tvWechat", typeName, packageName);
        public static int gridView = resources.getIdentifier("gridView", typeName, packageName);
        public static int relWechat = resources.getIdentifier("relWechat", typeName, packageName);
        public static int layAliPay = resources.getIdentifier("layAliPay", typeName, packageName);
        public static int layWxPay = resources.getIdentifier("layWxPay", typeName, packageName);
        public static int tvProductName = resources.getIdentifier("tvProductName", typeName, packageName);
        public static int imgAli = resources.getIdentifier("imgAli", typeName, packageName);
        public static int imgWx = resources.getIdentifier("imgWx", typeName, packageName);
        public static int tvChangePwd = resources.getIdentifier("tvChangePwd", typeName, packageName);
        public static int tvRealName = resources.getIdentifier("tvRealName", typeName, packageName);
        public static int tvLogout = resources.getIdentifier("tvLogout", typeName, packageName);
        /**
         * Very short names like et and img are resolved the same way as the longer ones. Any
         * package entry with exactly that name and the "id" type is returned.
         */
        public static int et = resources.getIdentifier("et", typeName, packageName);
        public static int img = resources.getIdentifier("img", typeName, packageName);
        public static int btnLogin = resources.getIdentifier("btnLogin", typeName, packageName);
        public static int tvChangePwdTips = resources.getIdentifier("tvChangePwdTips", typeName, packageName);
        public static int tvWx = resources.getIdentifier("tvWx", typeName, packageName);
        public static int tvPhone = resources.getIdentifier("tvPhone", typeName, packageName);
        public static int tvQQ = resources.getIdentifier("tvQQ", typeName, packageName);
        public static int layBindTop = resources.getIdentifier("layBindTop", typeName, packageName);
        public static int layBindBottom = resources.getIdentifier("layBindBottom", typeName, packageName);
        public static int imgBindCancel = resources.getIdentifier("imgBindCancel", typeName, packageName);
        public static int imgBindConfirm = resources.getIdentifier("imgBindConfirm", typeName, packageName);
        public static int btnAuth = resources.getIdentifier("btnAuth", typeName, packageName);
        public static int btnLogout = resources.getIdentifier("btnLogout", typeName, packageName);
        public static int layNoAuth = resources.getIdentifier("layNoAuth", typeName, packageName);
        public static int btnChildLimit = resources.getIdentifier("btnChildLimit", typeName, packageName);
        public static int tvChange = resources.getIdentifier("tvChange", typeName, packageName);
        public static int tvLimitTips = resources.getIdentifier("tvLimitTips", typeName, packageName);
        public static int tvAccountCancel = resources.getIdentifier("tvAccountCancel", typeName, packageName);
        public static int tvAntiAddictionTime = resources.getIdentifier("tvAntiAddictionTime", typeName, packageName);
        public static int tvUserAgreement = resources.getIdentifier("tvUserAgreement", typeName, packageName);
        public static int tvPrivacyAgreement = resources.getIdentifier("tvPrivacyAgreement", typeName, packageName);
        public static int tvQuestion = resources.getIdentifier("tvQuestion", typeName, packageName);
        public static int tvBug = resources.getIdentifier("tvBug", typeName, packageName);
        public static int tvSuggestion = resources.getIdentifier("tvSuggestion", typeName, packageName);
        public static int tvComplain = resources.getIdentifier("tvComplain", typeName, packageName);
        public static int tvType = resources.getIdentifier("tvType", typeName, packageName);
        public static int img1 = resources.getIdentifier("img1", typeName, packageName);
        public static int img2 = resources.getIdentifier("img2", typeName, packageName);
        public static int img3 = resources.getIdentifier("img3", typeName, packageName);
        public static int rel1 = resources.getIdentifier("rel1", typeName, packageName);
        public static int rel2 = resources.getIdentifier("rel2", typeName, packageName);
        public static int rel3 = resources.getIdentifier("rel3", typeName, packageName);
        public static int imgClose1 = resources.getIdentifier("imgClose1", typeName, packageName);
        public static int imgClose2 = resources.getIdentifier("imgClose2", typeName, packageName);
        public static int imgClose3 = resources.getIdentifier("imgClose3", typeName, packageName);
        public static int tvAlbum = resources.getIdentifier("tvAlbum", typeName, packageName);
        public static int tvCamera = resources.getIdentifier("tvCamera", typeName, packageName);
        public static int tvCancel = resources.getIdentifier("tvCancel", typeName, packageName);
        public static int tvRemain = resources.getIdentifier("tvRemain", typeName, packageName);
        public static int relRoot = resources.getIdentifier("relRoot", typeName, packageName);
        /**
         * These lookups return only the id of the entries named stubAccount and so on. What kind
         * of view carries each id is decided where the id is declared, not here.
         */
        public static int stubAccount = resources.getIdentifier("stubAccount", typeName, packageName);
        public static int stubFast = resources.getIdentifier("stubFast", typeName, packageName);
        public static int stubSMS = resources.getIdentifier("stubSMS", typeName, packageName);
        public static int stubRegiste = resources.getIdentifier("stubRegiste", typeName, packageName);
        public static int stubProtocol = resources.getIdentifier("stubProtocol", typeName, packageName);
        public static int stubForget = resources.getIdentifier("stubForget", typeName, packageName);
        public static int stubAreaChoose = resources.getIdentifier("stubAreaChoose", typeName, packageName);
        /**
         * Last entry of the class. Every field above has been assigned once this line finishes,
         * and that happens during the first access to WidgetIds.
         */
        public static int stubActivation = resources.getIdentifier("stubActivation", typeName, packageName);
    }

    /**
     * Layout ids under the "layout" type, for use with inflation or setContentView. They are
     * resolved on the first read of any field here and stay fixed afterwards, even if init later
     * points the outer class at another context.
     */
    public static final class LayoutIds {
        /**
         * Declared before the layout lookups so they see "layout" when Java runs the static
         * initializers in text order.
         */
        private static String typeName = "layout";

        /**
         * For example, this resolves packageName:layout/fast_login_layout to that layout's id. It
         * yields 0 when the package holds no layout of that name.
         */
        public static int fastLoginLayout = resources.getIdentifier("fast_login_layout", typeName, packageName);
        public static int forgetPasswordLayout = resources.getIdentifier("forget_password_layout", typeName, packageName);
        public static int getSmsLayout = resources.getIdentifier("get_sms_layout", typeName, packageName);
        public static int loadingLayout = resources.getIdentifier("loading_layout", typeName, packageName);
        public static int loginLayout = resources.getIdentifier("login_layout", typeName, packageName);
        public static int passwordLoginLayout = resources.getIdentifier("password_login_layout", typeName, packageName);
        public static int belvazaPayLayout = resources.getIdentifier("belvaza_pay_layout", typeName, packageName);
        public static int registePhoneLayout = resources.getIdentifier("registe_phone_layout", typeName, packageName);
        public static int webProtocolLayout = resources.getIdentifier("web_protocol_layout", typeName, packageName);
        public static int wxPayLayout = resources.getIdentifier("wx_pay_layout", typeName, packageName);
        /**
         * This layout name happens to share its stem with a string entry elsewhere in this class.
         * The "layout" type keeps the two lookups apart, so each returns its own id.
         */
        public static int belvazaActivationCode = resources.getIdentifier("belvaza_activation_code", typeName, packageName);
        public static int belvazaAreaItem = resources.getIdentifier("belvaza_area_item", typeName, packageName);
        public static int belvazaUserCenterItem = resources.getIdentifier("belvaza_user_center_item", typeName, packageName);
        public static int belvazaBulletin = resources.getIdentifier("belvaza_bulletin", typeName, packageName);
        public static int belvazaLoginSuccessPopup = resources.getIdentifier("belvaza_login_success_popup", typeName, packageName);
        public static int belvazaTouristBindAreaChoose = resources.getIdentifier("belvaza_tourist_bind_area_choose", typeName, packageName);
        public static int belvazaTouristBindDetailLayout = resources.getIdentifier("belvaza_tourist_bind_detail_layout", typeName, packageName);
        public static int belvazaTouristBindLayout = resources.getIdentifier("belvaza_tourist_bind_layout", typeName, packageName);
        public static int belvazaTouristBindProtocolLayout = resources.getIdentifier("belvaza_tourist_bind_protocol_layout", typeName, packageName);
        public static int belvazaUserCenter = resources.getIdentifier("belvaza_user_center", typeName, packageName);
        public static int belvazaUserCenterTemp = resources.getIdentifier("belvaza_user_center_temp", typeName, packageName);
        public static int belvazaAccountCancel = resources.getIdentifier("belvaza_account_cancel", typeName, packageName);
        public static int belvazaSubmitQuestion = resources.getIdentifier("belvaza_submit_question", typeName, packageName);
        public static int belvazaChangePwd = resources.getIdentifier("belvaza_change_pwd", typeName, packageName);
        public static int belvazaRealnameLayout = resources.getIdentifier("belvaza_realname_layout", typeName, packageName);
        public static int belvazaWxPayCheck = resources.getIdentifier("belvaza_wx_pay_check", typeName, packageName);
        public static int belvazaPay = resources.getIdentifier("belvaza_pay", typeName, packageName);
        public static int belvazaHeaderLayout2 = resources.getIdentifier("belvaza_header_layout2", typeName, packageName);
        public static int belvazaSyBottom = resources.getIdentifier("belvaza_sy_bottom", typeName, packageName);
        public static int belvazaPhotoSelectLayout = resources.getIdentifier("belvaza_photo_select_layout", typeName, packageName);
        /**
         * Final lookup of LayoutIds. As with every other field here, a 0 result is stored
         * silently, and the caller using the id is the first place the absence can show up.
         */
        public static int belvazaRemainLayout = resources.getIdentifier("belvaza_remain_layout", typeName, packageName);
    }
}
