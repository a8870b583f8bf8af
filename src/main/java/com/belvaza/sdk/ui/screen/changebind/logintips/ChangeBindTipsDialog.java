/*
 * Shows a tip dialog when the server answers a login with the change-bind error code. start parses
 * the raw JSON into ChangeBindTipsInfo and launches BelvaZaOtherActivity with it in the extras,
 * and the dialog reads it back from its arguments. initData finds the views by resource name,
 * initListener makes this class their click handler, and initView fills the title, the link text
 * and the content, which can be partly colored. onStart sizes the window for the current
 * orientation. The confirm button opens LoginActivity and the cancel text opens the link URL in a
 * viewer.
 */
package com.belvaza.sdk.ui.screen.changebind.logintips;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.model.ChangeBindTipsInfo;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.login.LoginActivity;

public class ChangeBindTipsDialog extends BaseDialogFragment implements View.OnClickListener{

    /**
     * handleLoginResult in LoginPresenterImpl compares the parsed errorCode with this value, so
     * the raw response goes to onChangeBindRequired instead of showError.
     */
    public static final int ERROR_CODE_NEED_CHANGE_BIND = 51112; // 服务端要求换绑时返回的错误码

    private TextView titleView, contentView, cancelView;
    private Button confirmButton;
    private ChangeBindTipsInfo.Info tipsInfo;
    /**
     * Both fields are set only by initView; link stays null when the payload has none, and onClick
     * then shows an error toast instead of opening a URL.
     */
    private ChangeBindTipsInfo.Link link;

    /**
     * data is the raw response body; the parsed object travels in the intent extras under
     * BUNDLE_PARCELABLE, the key initView reads back from its arguments.
     */
    public static void start(Activity activity, String data){
        ChangeBindTipsInfo tipsInfo = GsonUtils.GsonToBean(data, ChangeBindTipsInfo.class);
        Bundle bundle=new Bundle();
        bundle.putInt("BUNDLE_TYPE", 15);
        bundle.putParcelable("BUNDLE_PARCELABLE", tipsInfo);
        Intent intent=new Intent(activity, BelvaZaOtherActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Sets the width to 315dp in landscape and 300dp in portrait, converted to pixels, with the
     * height wrapping the content; any other orientation value, or no dialog yet, leaves the
     * window as it is.
     */
    private void adjustDialogWidth(int orientation) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                dialog.getWindow().setLayout(Functions.dip2px(getContext(), 315), ViewGroup.LayoutParams.WRAP_CONTENT);

            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                dialog.getWindow().setLayout(Functions.dip2px(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);

            }
        }
    }

    @Override
    protected void onOrientationChanged(int orientation) {
    }

    @Override
    protected int getLayoutId() {
        return getLayoutIdByName("belvaza_change_bind_tips_layout");
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            ChangeBindTipsInfo infoData = bundle.getParcelable("BUNDLE_PARCELABLE");
            if (infoData == null) {
                dismissDialog();
                return;
            }
            tipsInfo= infoData.getData();
            link = tipsInfo.getLink();
        }
        titleView.setText(tipsInfo.getTitle());
        if (link != null)
            cancelView.setText(link.getText());
        // Each TxtColor paints characters start through end-1 of the content; for example, color
        // #FF0000 with start 0 and end 5 on "Hello world" turns "Hello" red. A bad color string or
        // a range past the text throws, and the catch then shows the content uncolored.
        if (tipsInfo.getColorRender() != null && tipsInfo.getColorRender().size() > 0) {
            try {
                SpannableString ss = new SpannableString(tipsInfo.getContent());
                for (ChangeBindTipsInfo.TxtColor c : tipsInfo.getColorRender()) {
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor(c.getColor())), c.getStart(), c.getEnd(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                contentView.setText(ss);
            } catch (Exception e) {
                contentView.setText(tipsInfo.getContent());
            }
        } else {
            contentView.setText(tipsInfo.getContent());
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Resource ids are looked up by name at runtime, so they are compared with if/else rather
        // than a switch on constants.
        if(id==getIdByName("btnConfirm")){ // 打开登录页
           startActivity(new Intent(getHostContext(),LoginActivity.class));
           dismissDialog();
        }else if(id==getIdByName("tvCancel")){ // 打开链接
            if (link != null && !TextUtils.isEmpty(link.getUrl())) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link.getUrl()));
                startActivity(intent);
            } else {
                ToastUtils.show(Functions.getResString(getHostContext(), "ys4funDataError"));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Called from onStart because the dialog window exists by then; onOrientationChanged is
        // empty, so the width is set only here.
        adjustDialogWidth(getResources().getConfiguration().orientation);
    }


    @Override
    protected void initData() {

        // These lookups must run before initView and initListener, which dereference the fields.
        titleView=rootView.findViewById(this.getIdByName("tvTitle"));
        contentView=rootView.findViewById(this.getIdByName("tvContent"));
        confirmButton=rootView.findViewById(this.getIdByName("btnConfirm"));
        cancelView= rootView.findViewById(this.getIdByName("tvCancel"));

    }

    @Override
    protected void initListener() {

        confirmButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

}
