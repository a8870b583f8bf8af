/*
 * Shows one third-party account's avatar, nickname and platform icon in a 315dp-wide dialog, and
 * either binds that account or, after a second confirm panel, unbinds it. start packs the account
 * fields and mode into extras for BelvaZaOtherActivity. initData finds the views, initView reads
 * the fragment arguments into fields and fills the views, and initListener wires the back and
 * confirm buttons. In confirm mode the confirm button swaps the main views for a lazily inflated
 * unbind panel, whose buttons either go back or call the presenter. Results return through the
 * UnbindView callbacks: success closes the dialog and errors are toasted.
 */
package com.belvaza.sdk.ui.screen.unbind;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;

/**
 * <b>功能描述：</b>显示微信绑定的界面<br>
 */

public class UnbindDialog extends BaseDialogFragment<UnbindPresenter> implements View.OnClickListener, UnbindContract.UnbindView {

    /**
     * Also the effective mode when the arguments lack BUNDLE_TYPE2, because Bundle.getInt returns
     * 0 for a missing key.
     */
    public static final int MODE_NORMAL = 0;//0 正常的绑定模式
    public static final int MODE_CONFIRM = 1; //1 解绑确认模式
    private String headUrl = "";//头像地址
    private String nickname = "";//昵称
    private String openId = "";//微信openId
    private String unionId = "";//微信unionId
    private String platform = "";
    /**
     * Set once in initView from BUNDLE_TYPE2 and read by onClick to choose between binding and
     * opening the unbind panel.
     */
    private int mode;
    private ImageView avatarView;
    private ImageView backButton;
    private ImageView platformIcon;
    private RelativeLayout topLayout;
    private LinearLayout infoLayout;
    private TextView nickView;
    private TextView titleView;
    private Button confirmButton;
    private ViewStub unbindStub;
    /**
     * Built in initData from the top bar, the info block and the confirm button. showUnbindConfirm
     * hides these and showMainContent shows them again, so a view added to the main screen must be
     * added here to toggle with the panel.
     */
    private View[] contentViews; //正常模式下的所有组件
    /**
     * Null until the ViewStub is first inflated; showUnbindConfirm relies on this null check so
     * that inflation happens once.
     */
    private LinearLayout unbindLayout;
    private TextView unbindTitleView;
    private Button returnButton;
    private Button unbindButton;
    private LoadingDialog loadingDialog;

    /**
     * Opens the dialog through BelvaZaOtherActivity instead of showing it here. BUNDLE_TYPE 16 goes
     * with the extras, and initView reads the other keys back from the fragment arguments. Mode
     * should be MODE_NORMAL or MODE_CONFIRM, because the confirm button reacts to no other value.
     */
    public static void start(Activity ctx, String platform, String headUrl, String nickname, String openId, String unionId, int mode) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_PLATFORM", platform);
        bundle.putString("BUNDLE_HEADURL", headUrl);
        bundle.putString("BUNDLE_NICKNAME", nickname);
        bundle.putString("BUNDLE_OPENID", openId);
        bundle.putString("BUNDLE_UNIONID", unionId);

        bundle.putInt("BUNDLE_TYPE", 16);
        bundle.putInt("BUNDLE_TYPE2", mode);

        Intent i = new Intent(ctx, BelvaZaOtherActivity.class);
        i.putExtras(bundle);
        ctx.startActivity(i);
    }

    //调整窗口宽度
    private void adjustDialogWidth() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The width is fixed at 315dp and the height wraps content. getDialog() is null until
            // the dialog exists, so the call is skipped then.
            dialog.getWindow().setLayout(Functions.dip2px(getContext(), 315), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onOrientationChanged(int newOrientation) {
        adjustDialogWidth();
    }

    @Override
    public void showServerError(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showLoading() {
        // loadingDialog is created in initView, so the presenter can only call this after initView
        // has run.
        loadingDialog.showLoading("");
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismissLoading();
    }

    @Override
    protected int getLayoutId() {
        return getLayoutIdByName("belvaza_wechat_bind_layout");
    }

    @Override
    protected void initView() {
        // When getArguments() is null, the fields keep their empty-string defaults and mode stays
        // MODE_NORMAL. If the arguments exist but a key is missing, Bundle.getString returns null
        // over the default.
        Bundle args = getArguments();
        if (args != null) {
            headUrl = args.getString("BUNDLE_HEADURL");
            nickname = args.getString("BUNDLE_NICKNAME");
            openId = args.getString("BUNDLE_OPENID");
            unionId = args.getString("BUNDLE_UNIONID");
            platform = args.getString("BUNDLE_PLATFORM");
            mode = args.getInt("BUNDLE_TYPE2");
        }

        // Only normal mode replaces the layout's title and button text; confirm mode keeps the
        // text the layout defines.
        if (mode == MODE_NORMAL) {
            titleView.setText(getStringByName("textViewValue28"));
            confirmButton.setText(getStringByName("textViewValue26"));
        }

        // platform must be non-null here; any value other than weixin or qq leaves the icon as the
        // layout sets it.
        if(platform.equals("weixin")){
            platformIcon.setImageResource(Functions.getDrawableId(getHostActivity(), "belvaza_wx"));
        }else if(platform.equals("qq")){
            platformIcon.setImageResource(Functions.getDrawableId(getHostActivity(), "belvaza_qq"));
        }

        loadingDialog = new LoadingDialog(getHostActivity());
        nickView.setText(nickname);
        Glide.with(getHostActivity()).load(headUrl).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(avatarView);

    }

    @Override
    public void onClick(View v) {
        // btnReturn and btnUnbind get this listener only after showUnbindConfirm has inflated the
        // stub, so their branches fire only in confirm mode.
        if (v.getId() == getIdByName("btnConfirm")) {
            if (mode == MODE_CONFIRM) {
                showUnbindConfirm();
            } else if (mode == MODE_NORMAL) {
                // Gender is sent as an empty string, and the MAC address is read at click time.
                presenter.bindWeChat(platform, openId, unionId, "", nickname, headUrl, Functions.getLocalMacAddress());
            }
        } else if (v.getId() == getIdByName("imgBack")) {
            dismissDialog();
        } else if (v.getId() == getIdByName("btnReturn")) {
            showMainContent();
        } else if (v.getId() == getIdByName("btnUnbind")) {
            presenter.unbindAccount(platform, openId);
        }
    }

    /**
     * Reverse of showUnbindConfirm. It is reached only from btnReturn, so unbindLayout is already
     * inflated here.
     */
    private void showMainContent() {
        unbindLayout.setVisibility(View.GONE);
        for (View view : contentViews) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示解绑确认模式的弹窗
     */
    private void showUnbindConfirm() {
        // A ViewStub replaces itself in the hierarchy on inflate and can be inflated only once, so
        // later calls only toggle the stored layout's visibility.
        if (unbindLayout == null) {
            //加载unbindSub页面
            unbindLayout = (LinearLayout) unbindStub.inflate();
            // Looked up from rootView, which still finds the title because the inflated panel
            // takes the stub's place in the same tree.
            unbindTitleView = rootView.findViewById(getIdByName("tvUnbindTitle"));
            returnButton = unbindLayout.findViewById(getIdByName("btnReturn"));
            unbindButton = unbindLayout.findViewById(getIdByName("btnUnbind"));
            returnButton.setOnClickListener(this);
            unbindButton.setOnClickListener(this);
            // Any platform other than weixin or qq formats the tip with an empty name.
            String platformName = "";
            if(platform.equals("weixin")){
                platformName = "微信";
            }else if(platform.equals("qq")){
                platformName = "QQ";
            }
            unbindTitleView.setText(String.format(getStringByName("ys4funUnbindWxTips1"),platformName));
        }
        unbindLayout.setVisibility(View.VISIBLE);
        for (View view : contentViews) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width is reapplied on every start and, through onOrientationChanged, after rotation.
        adjustDialogWidth();
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    protected void initData() {
        // initView uses these views, so this lookup must have run first. Ids are resolved by name
        // through getIdByName.
        avatarView = rootView.findViewById(getIdByName("imgWx"));
        platformIcon = rootView.findViewById(getIdByName("imgPlatform"));
        topLayout = rootView.findViewById(getIdByName("relTop"));
        infoLayout = rootView.findViewById(getIdByName("layInfo"));
        backButton = rootView.findViewById(getIdByName("imgBack"));
        nickView = rootView.findViewById(getIdByName("tvNick"));
        titleView = rootView.findViewById(getIdByName("tvTitle"));
        confirmButton = rootView.findViewById(getIdByName("btnConfirm"));
        unbindStub = rootView.findViewById(getIdByName("stubUnbindConfirm"));
        contentViews = new View[]{topLayout, infoLayout, confirmButton};
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected UnbindPresenter createPresenter() {
        return new UnbindPresenter();
    }

    @Override
    public void onUnbindSuccess(String platform) {
        // Both success callbacks only close the dialog; the platform argument is not read.
        dismissDialog();
    }

    @Override
    public void showBindError(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onBindSuccess(String platform) {
        dismissDialog();
    }
}
