/*
 * Shows an anti-addiction or real-name tip dialog in one of four modes, chosen by the int argument
 * "BUNDLE_TYPE2". initData binds the views by resource name, initListener routes their clicks
 * here, and initView reads the arguments and sets texts and visibility, so initView depends on
 * views bound by initData. In login-limit and child-limit modes, the dismiss controls clear the
 * stored session and open the login screen first. Each start and each orientation change sets the
 * window width.
 */
package com.belvaza.sdk.ui.screen.realname.tips;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.model.BelvaZaPayLimitInfo;
import com.belvaza.sdk.model.BelvaZaRealNameInfo;
import com.belvaza.sdk.model.BelvaZaUserAntiAddictionInfo;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.ResourceIds;
import com.belvaza.sdk.tools.UserStorage;
import com.belvaza.sdk.ui.screen.login.LoginActivity;

public class RealNameTipsDialog extends BaseDialogFragment<RealNameTipsPresenter> implements View.OnClickListener, RealNameTipsContract.RealNameTipsView {

    /**
     * Values of "BUNDLE_TYPE2" that initView switches on; any other value leaves the inflated
     * layout unchanged.
     */
    public static final int TYPE_LOGIN_LIMIT = 1;

    public static final int TYPE_TIP_LOGOUT = 2;

    public static final int TYPE_CHILD_LIMIT = 3;

    public static final int TYPE_CHILD_TIP = 4;

    private LinearLayout noAuthLayout;
    private Button childLimitButton;
    private TextView logoutText;

    private TextView limitTipText;
    private int limitFlag;
    /**
     * Read from "BUNDLE_CONTENT" in initView for every mode.
     */
    private BelvaZaPayLimitInfo payLimitInfo;

    private TextView tipText;

    private Button authButton;

    /**
     * Mode kept after initView so onClick can decide whether a dismiss also logs the user out.
     */
    private int tipType;

    /**
     * Filled from "BUNDLE_PARCELABLE" only in login-limit and child-limit modes; its login-limit
     * tip fills tipText.
     */
    private BelvaZaUserAntiAddictionInfo antiAddictionInfo;

    private TextView changeText;

    /**
     * Sets the width to 315 dp in landscape and 300 dp in portrait, with height wrapping content;
     * other orientation values change nothing, and nothing happens while no dialog exists.
     */
    private void adjustDialogWidth(int orientation) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                window.setLayout(Functions.dip2px(getContext(), 315), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                window.setLayout(Functions.dip2px(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);

            }

        }
    }

    /**
     * Replaces the authentication block with the single child-limit button and shows the limit
     * text, drawing the phrase from the first array within the resource text in the yellow color
     * resource.
     */
    private void setupChildLimitTip() {
        noAuthLayout.setVisibility(View.GONE);
        childLimitButton.setVisibility(View.VISIBLE);
        limitTipText.setVisibility(View.VISIBLE);
        String fullText = Functions.getResString(getContext(), "ys4funChildTimeLimitTips");
        Functions.setDifferentColorTextView(getContext(), limitTipText, new String[]{"未成年人无法进入"}, fullText, new String[]{"belvaza_text_yellow"});
    }

    /**
     * Clears the tourist flag and stores empty token values before opening the login screen, so
     * the stored session is dropped first.
     */
    private void logoutAndOpenLogin() {
        UserStorage.setTouristLogin(false);
        UserStorage.saveToken("", "");
        startActivity(new Intent(getHostActivity(), LoginActivity.class));
    }

    @Override
    protected void onOrientationChanged(int orientation) {
        adjustDialogWidth(orientation);
    }


    @Override
    protected int getLayoutId() {
        return Functions.getResLayoutId(getContext(), "belvaza_auth_tips_layout");
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        // getArguments() is used without a null check, so the dialog must be created with
        // arguments.
        tipType = bundle.getInt("BUNDLE_TYPE2");
        payLimitInfo = bundle.getParcelable("BUNDLE_CONTENT");
        switch (tipType) {
            case TYPE_LOGIN_LIMIT:
                antiAddictionInfo = bundle.getParcelable("BUNDLE_PARCELABLE");
                // This mode needs a parcelable under "BUNDLE_PARCELABLE"; without one this line
                // fails.
                tipText.setText(antiAddictionInfo.getTipForLoginLimit());
                break;
            case TYPE_TIP_LOGOUT:
                String tip = bundle.getString("BUNDLE_TIP", "");
                tipText.setText(tip);
                // The logout text gets the continue string here, but a click in this mode only
                // dismisses because tipType is not login-limit.
                logoutText.setText(Functions.getResourceStr(ResourceIds.StringIds.belvazaBtnContinueTxt));
                break;

            case TYPE_CHILD_LIMIT:
                antiAddictionInfo = bundle.getParcelable("BUNDLE_PARCELABLE");
                setupChildLimitTip();
                tipText.setText(antiAddictionInfo.getTipForLoginLimit());

                break;
            case TYPE_CHILD_TIP:
                String str = bundle.getString("BUNDLE_TIP", "");
                // Shows the same single button as child-limit mode, labelled with the confirm
                // string and without the colored limit text; its click only dismisses.
                childLimitButton.setText(Functions.getResourceStr(ResourceIds.StringIds.belvazaBtnConfirmTxt));
                noAuthLayout.setVisibility(View.GONE);
                childLimitButton.setVisibility(View.VISIBLE);
                tipText.setText(str);
                break;

            default:
                break;


        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // btnAuth is matched against a fixed resource id, while the other controls are looked up
        // by name on each click.
        if (id == ResourceIds.WidgetIds.btnAuth) {
            closeDialog(-1, "", "");
        } else if (id == getIdByName("tvLogout")) {

            // Only login-limit mode logs out here; logout-tip mode just closes.
            if (tipType == TYPE_LOGIN_LIMIT) {
                logoutAndOpenLogin();
            }
            dismissDialog();

        } else if (id == getIdByName("btnChildLimit")) {

            // Only child-limit mode logs out; child-tip mode just closes.
            if (tipType == TYPE_CHILD_LIMIT) {
                logoutAndOpenLogin();
            }

            dismissDialog();

        } else if (id == getIdByName("tvChange")) {
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies the width for the orientation current at start, not only after a change.
        int orientation = getResources().getConfiguration().orientation;
        adjustDialogWidth(orientation);
    }


    @Override
    protected void initData() {
        // Binds views by resource name; initView and initListener use these fields.
        tipText = rootView.findViewById(getIdByName("tvTips"));
        limitTipText = rootView.findViewById(getIdByName("tvLimitTips"));
        authButton = rootView.findViewById(getIdByName("btnAuth"));
        logoutText = rootView.findViewById(getIdByName("tvLogout"));
        childLimitButton = rootView.findViewById(getIdByName("btnChildLimit"));
        noAuthLayout = rootView.findViewById(getIdByName("layNoAuth"));
        changeText = rootView.findViewById(getIdByName("tvChange"));
    }

    @Override
    protected void initListener() {

        // All four controls share this listener, and onClick tells them apart by id.
        authButton.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        childLimitButton.setOnClickListener(this);
        changeText.setOnClickListener(this);

    }

    @Override
    protected RealNameTipsPresenter createPresenter() {
        return new RealNameTipsPresenter();
    }

    private void closeDialog(int code, String msg, String realName) {



    }

    @Override
    public void showRealNameInfo(BelvaZaRealNameInfo belvaZaRealNameInfo) {



    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showRealNameInfoError(String msg) {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showMessage(String msg) {

    }
}
