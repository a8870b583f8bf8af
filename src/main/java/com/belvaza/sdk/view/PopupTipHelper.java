/*
 * Shows a short text tip in a borderless popup across the top of an activity's window and
 * dismisses it after five seconds. It accepts only an Activity context; any other context is
 * logged and ignored. The popup keeps the immersive system-UI flags and takes no focus, so the
 * game underneath stays full screen and keeps its input. tipShowing is set to true each time a tip
 * is shown.
 */
package com.belvaza.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LogUtil;

/**
 * 全屏提示小工具
 */
public class PopupTipHelper {

    /**
     * Stable layout, hidden navigation and status bars, and sticky immersive mode together keep
     * the system bars hidden while the popup is on screen.
     */
    private static final int uiVisibilityFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN;

    static boolean tipShowing = false;

    public static void show(Context context, String content) {
        Activity activity = null;
        // Only a direct Activity instance passes; a wrapper context around an activity is
        // rejected.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity == null) {
            LogUtil.logError("showFiveMinutesTips activity is null: " + context);
            return;
        }
        tipShowing = true;

        // Inflated without a parent; the later cast of tvContent's layout params needs its parent
        // in the layout to be a LinearLayout.
        View contentView = LayoutInflater.from(activity).inflate(Functions.getResLayoutId(activity,"belvaza_popup_tip"), null);
        TextView tvContent = contentView.findViewById(Functions.getIdId(activity,"tvContent"));
        tvContent.setText(content);

        PopupWindow popupWindow = new PopupWindow();
        popupWindow.setContentView(contentView);

        // 设置窗口属性
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.getContentView().setSystemUiVisibility(uiVisibilityFlags);
        int orientation = activity.getResources().getConfiguration().orientation;
        // Landscape adds 80 dp side margins; in portrait the margins from the layout file are
        // kept.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvContent.getLayoutParams();
            layoutParams.leftMargin = Functions.dip2px(activity, 80);
            layoutParams.rightMargin = Functions.dip2px(activity, 80);
            tvContent.setLayoutParams(layoutParams);
        }

        // Without focus the popup does not take key input from the activity, and touching outside
        // it does not dismiss it.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        // Setting a transparent background drawable leaves the popup's own layout as the only
        // visible content.
        ColorDrawable drawable = new ColorDrawable(Functions.getColorResource(activity, Functions.getResColorId(activity, "belvaza_transparent")));
        popupWindow.setBackgroundDrawable(drawable);
        //设置动画，进入和隐藏动画
        popupWindow.setAnimationStyle(Functions.getResStyleId(activity,"pop_animation"));
        // 在屏幕顶部显示 PopupWindow
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);

        // 设置 PopupWindow 的消失监听器
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtil.logTagged("Ys4FunPopupWindowUtils","消失监听");
            }
        });

        // 5秒后自动消失
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The isShowing check skips dismiss when the popup has already closed some other
                // way.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }, 5000);
    }
}
