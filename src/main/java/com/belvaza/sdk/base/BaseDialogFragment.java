/*
 * Base DialogFragment for dialogs built on a presenter/view split. onCreateView strips the title
 * and background, inflates the subclass layout, runs the subclass hooks in a fixed order and
 * attaches the presenter that the subclass creates; onDestroy detaches it. Touches outside input
 * fields hide the soft keyboard, full-screen flags are reapplied on every resume, and orientation
 * changes are forwarded to the subclass. Helpers look up resources by name through Functions and
 * size the dialog as a fraction of screen width.
 */
package com.belvaza.sdk.base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.base.mvp.BaseView;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.ResourceIds;

/**
 * Ys4Fun基类
 */
public abstract class BaseDialogFragment<P extends BasePresenter> extends DialogFragment implements BaseView {

    /**
     * Inflated in onCreateView; hideKeyboard reads its window token, so it is null before then.
     */
    protected View rootView;
    /**
     * Set in onCreateView; it is null if createPresenter returns null, and again after onDestroy.
     */
    protected P presenter;


    /**
     * 初始化布局
     */
    protected abstract void initView();


    /**
     * 创建Presenter
     */
    protected abstract P createPresenter();


    /**
     * 初始化数据
     */
    protected abstract void initData();


    /**
     * 初始化监听
     */
    protected abstract void initListener();

    /**
     * 获取布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 方向改变事件
     */
    protected abstract void onOrientationChanged(int orientation);

    /**
     * 初始化Presenter
     */
    private void initPresenter() {
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    /**
     * 设置隐藏键盘
     */
    private void setHideKeyboardOnTouch() {
        // The listener returns false so touches still reach the dialog's views. On ACTION_DOWN it
        // hides the keyboard only when a focused view with a window token exists.
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getDialog().getCurrentFocus() != null
                            && getDialog().getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(getDialog().getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });
    }

    /**
     * 宿主Activity
     */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /**
     * 宿主Context
     */
    public Context getHostContext() {
        return getContext();
    }

    /**
     * 加载id
     *
     * @param name 资源名称
     */
    public int getIdByName(String name) {
        return Functions.getIdId(getContext(), name);
    }


    /**
     * 加载布局
     *
     * @param name 资源名称
     */
    public int getLayoutIdByName(String name){
        return Functions.getResLayoutId(getContext(), name);
    }


    /**
     * 加载字符串
     *
     * @param name 资源名称
     */
    public String getStringByName(String name){
        return Functions.getResString(getContext(), name);
    }


    /**
     * 设置Dialog宽度
     *
     * @param mode        模式
     * @param portraitPro 竖屏比例
     * @param landPro     横屏比例
     */
    protected void setDialogWidth(int mode, float portraitPro, float landPro) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay()
                    .getMetrics(metrics);
            int dialogWidth = 0;
            // mode 2 uses portraitPro and mode 1 uses landPro; any other mode gives width 0.
            // Example: a 1080 px wide screen, mode 2 and portraitPro 0.8 give 864 px.
            if (mode == 2) {
                dialogWidth = (int) (metrics.widthPixels * portraitPro);
            } else if (mode == 1) {
                dialogWidth = (int) (metrics.widthPixels * landPro);
            }
            dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }


    /**
     * 关闭Dialog
     */
    protected void dismissDialog() {
        // Returns without doing anything once the fragment is detached from its activity or
        // manager. dismissAllowingStateLoss still works after the host state is saved, and the
        // dialog is dismissed before ActivityStack.finishTop is called.
        if (getActivity() == null || getFragmentManager() == null) {
            return;
        }
        dismissAllowingStateLoss();

        ActivityStack.finishTop();
    }


    /**
     * 设置全屏
     */
    public void setFullScreen() {
        // API 12–18 hide the navigation and status bars; KITKAT and later add immersive sticky, so
        // swiped-in bars hide again by themselves. API 11 and below get no flags.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = getDialog().getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN); //全屏
        }

        // On API 28 and later, content may extend into short-edge display cutouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            p.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getDialog().getWindow().setAttributes(p);
        }

    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.logInfo("dialogFrament, onConfigurationChanged");
        onOrientationChanged(newConfig.orientation);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ResourceIds.initIfAbsent(getContext());
        // Window features must be requested before content is added, so this runs ahead of
        // inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        rootView = inflater.inflate(getLayoutId(), null);

        // initData runs before initPresenter, so the presenter is still null inside initData;
        // initView and initListener can use it.
        initData();

        initPresenter();
        initView();
        initListener();
        // Registered last because it needs the dialog window and the host activity.
        setHideKeyboardOnTouch();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume because the system may show the bars again while the dialog is
        // in the background.
        setFullScreen();
    }
}
