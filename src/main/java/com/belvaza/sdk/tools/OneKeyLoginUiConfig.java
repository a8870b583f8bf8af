/*
 * Builds the ShanYan one-key login UI configuration: an auth screen styled as a 315-sized dialog
 * that shows the phone number, a login button and three agreement links. Two inflated custom views
 * are layered on top of it. The header's close button ends the auth screen and reports a cancelled
 * login. The bottom view has two links that open the SDK's own LoginActivity, on its default tab
 * or on the fast-login tab, and close the auth screen. All drawables and layouts come from SDK
 * resources resolved at build time, so the config has to be rebuilt after a resource change.
 */
package com.belvaza.sdk.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.belvaza.sdk.ui.screen.login.LoginActivity;

public class OneKeyLoginUiConfig {

    public static ShanYanUIConfig buildOneKeyLoginConfig(Context context) {

        View.OnClickListener goAccountClickListener, goFastClickListener;

        LayoutInflater inflater = LayoutInflater.from(context);

        //自定义控件
        RelativeLayout belvazaHeaderLayout = (RelativeLayout) inflater.inflate(ResourceIds.LayoutIds.belvazaHeaderLayout2, null);
        // Closing here does three things in order: it finishes the ShanYan auth activity, toasts
        // the cancel message, and reports that message to LoginFlowManager as a login failure, so
        // callers waiting on login get a result.
        ImageView ysCustomClose = belvazaHeaderLayout.findViewById(ResourceIds.WidgetIds.imgClose);
        ysCustomClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneKeyLoginManager.getInstance().finishAuthActivity();
                String str = Functions.getResourceStr(ResourceIds.StringIds.cancelLoginTip);
                ToastUtils.showToast(str);
                LoginFlowManager.loginFailed(str);
            }
        });

        String userAgreementUrl = context.getResources().getString(ResourceIds.StringIds.agreementUserUrl);
        // The privacy URL resource is a format string, and the mixed app id fills its placeholder.
        // The child-privacy URL is looked up by resource name instead of by id.
        String privacyUrl = String.format(context.getResources().getString(ResourceIds.StringIds.agreementPrivacyUrl), Functions.getMixAppId());
        String agreementChildPrivacyUrl = Functions.getResString(context, "agreement_child_privacy_url");

        // Opens the account login screen on its default tab. FLAG_ACTIVITY_NEW_TASK is needed
        // because the context may not be an Activity. The auth screen is finished only after the
        // new activity is started.
        goAccountClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                OneKeyLoginManager.getInstance().finishAuthActivity();
            }
        };

        goFastClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The extra tells LoginActivity to open on its fast-login tab; otherwise this
                // listener matches the account one.
                intent.putExtra("BUNDLE_TYPE", LoginActivity.TAB_FAST);

                context.startActivity(intent);
                OneKeyLoginManager.getInstance().finishAuthActivity();
            }
        };


        LinearLayout bottomLayout = (LinearLayout) inflater.inflate(ResourceIds.LayoutIds.belvazaSyBottom, null);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        // 207 dp is converted to pixels for the current screen density and used as the top margin,
        // placing the link row below the login button area. The row is centred horizontally inside
        // the RelativeLayout.
        int marginTopY = Functions.dip2px(context, 207);
        bottomParams.setMargins(0, marginTopY, 0, 0);
        bottomParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        bottomLayout.setLayoutParams(bottomParams);
        TextView mGoAccountTextView = bottomLayout.findViewById(ResourceIds.WidgetIds.tvAccount);
        TextView mGoFastTextView = bottomLayout.findViewById(ResourceIds.WidgetIds.tvFast);

        mGoAccountTextView.setOnClickListener(goAccountClickListener);
        mGoFastTextView.setOnClickListener(goFastClickListener);

        // Every drawable is looked up by resource name, so a renamed or missing resource shows up
        // only at run time.
        Drawable dialogBg = Functions.getDrawable(context, "belvaza_dialog_bg");
        Drawable closeDrawable = Functions.getDrawable(context, "belvaza_sdk_button_close");
        Drawable logoDrawable = Functions.getDrawable(context, "belvaza_sdk_logo");
        Drawable btnDrawable = Functions.getDrawable(context, "belvaza_red_btn_bg");
        Drawable checkOffDrawable = Functions.getDrawable(context, "belvaza_sdk_uncheck");
        Drawable checkOnDrawable = Functions.getDrawable(context, "belvaza_sdk_checked");

        // Numeric sizes and offsets are passed straight to the ShanYan builder. The header and
        // bottom views are added last, and they keep the click listeners set on them above.
        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                .setDialogTheme(true, 315, 315, 0, 0, false)
                .setNavColor(Color.parseColor("#ffffff"))
                .setNavText("")
                .setNavTextColor(0xFF080808)
                .setNavReturnImgPath(closeDrawable)
                .setNavReturnBtnWidth(25)
                .setNavReturnBtnHeight(25)
                .setNavReturnBtnOffsetRightX(15)
                .setAuthNavHidden(true)
                .setAuthBGImgPath(dialogBg)
                .setLogoImgPath(logoDrawable)
                .setLogoWidth(108)
                .setLogoHeight(45)
                .setLogoOffsetY(0)
                .setLogoHidden(true)
                .setNumberColor(0xFF03081B)
                .setNumFieldOffsetY(104)
                .setNumberSize(22)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xFFFFFFFF)
                .setLogBtnImgPath(btnDrawable)
                .setLogBtnOffsetY(157)
                .setLogBtnTextSize(16)
                .setLogBtnWidth(220)
                .setLogBtnHeight(40)
                .setFullScreen(true)
                .setAppPrivacyOne("示例公司用户协议", userAgreementUrl)
                .setAppPrivacyTwo("示例公司用户隐私政策", privacyUrl)
                .setAppPrivacyThree("示例公司儿童隐私政策", agreementChildPrivacyUrl)
                .setAppPrivacyColor(0xFF65666F, 0xFFE83E2C)
                .setPrivacyOffsetBottomY(10)
                .setPrivacyOffsetX(10)
                .setPrivacyOffsetGravityLeft(true)
                .setUncheckedImgPath(checkOffDrawable)
                .setCheckedImgPath(checkOnDrawable)
                .setPrivacyTextSize(10)
                .setPrivacyState(false)
                .setPrivacySmhHidden(true)
                .setTextSizeIsdp(true)
                .setSloganTextColor(0xFF999999)
                .setSloganOffsetY(295)
                .setSloganTextSize(9)
                .setSloganHidden(true)
                .addCustomView(belvazaHeaderLayout, false, false, null)
                .addCustomView(bottomLayout, false, false, null)
                .build();

        return uiConfig;
    }
}
