/*
 * Base activity for screens built on a presenter/view split. onCreate sets the subclass layout,
 * runs the subclass hooks in a fixed order and attaches the presenter the subclass creates;
 * onDestroy detaches and drops it. It also looks up resources by name through Functions, sets
 * full-screen flags and forwards orientation changes to the subclass. super.onCreate runs first,
 * so the density adjustment and the baseUrl check in BelvaZaBaseActivity happen before the layout
 * is set.
 */
package com.belvaza.sdk.base;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.base.mvp.BaseView;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.ResourceIds;

/**
 * Activity基类
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BelvaZaBaseActivity implements BaseView {


    /**
     * Assigned in onCreate; it is null if createPresenter returns null, and again after onDestroy.
     */
    protected P presenter;

    /**
     * 创建Presenter
     */
    protected abstract P createPresenter();


    /**
     * 获取布局ID
     */
    protected abstract int getLayoutId();


    /**
     * 初始化布局
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();


    /**
     * 初始化监听
     */
    protected abstract void initListener();

    /**
     * 方向改变时回调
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
     * 加载color文件
     *
     * @param name 资源名称
     */
    public int getColorByName(String name) {
        return Functions.getColor(this, name);
    }

    /**
     * 加载id
     *
     * @param name 资源名称
     */
    public int getIdByName(String name) {
        return Functions.getIdId(this, name);
    }

    /**
     * 加载字符串
     *
     * @param name 资源名称
     */
    public String getStringByName(String name) {
        return Functions.getResString(this, name);
    }


    /**
     * 设置全屏
     */
    public void setFullScreen() {
        // Same flag choice as the dialog base: API 12–18 hide the bars, KITKAT and later add
        // immersive sticky, and API 28 and later also lay out into short-edge cutouts.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN); //全屏
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams p = getWindow().getAttributes();
            p.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(p);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.logInfo("BaseMvpActivity, onConfigurationChanged");
        onOrientationChanged(newConfig.orientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resource ids are made ready before setContentView. initData then runs before
        // initPresenter, so the presenter is null inside initData but set for initView and
        // initListener.
        ResourceIds.initIfAbsent(this);
        setContentView(getLayoutId());

        initData();

        initPresenter();
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches so the presenter no longer points at a destroyed activity.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

}
