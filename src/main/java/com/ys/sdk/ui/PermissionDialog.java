/*
 * Shows one PrivacyDetail from the fragment arguments, with its name, remark and an icon chosen by
 * its code. The choice is reported through the static callback. Cancel calls onFailure(""), and
 * next calls recordAgreement and then onSuccess(""); both then close the dialog and the host
 * activity. recordAgreement merges the stored agreement map with the current item, uploads the
 * list of agreed items, and writes the map back as JSON. onStart sets the window width to a share
 * of the screen width and hides the system bars.
 */
package com.ys.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.ys.sdk.YSMixSDK;
import com.ys.sdk.bean.PrivacyDetail;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.utils.LogUtils;
import com.ys.sdk.utils.PermissionHelper;
import com.ys.sdk.utils.YSMixFunctions;
import com.ys.sdk.utils.YSMixRequestUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class PermissionDialog extends DialogFragment {

    /**
     * Static, so it is shared by every instance and must be assigned before either button is
     * pressed.
     */
    public static YSMixCallback2<String> callback;

    private Resources resources;
    private ImageView iconView;
    private TextView privacyView, describeView, cancelView;
    public PrivacyDetail privacyDetail;

    private Button nextButton;
    /**
     * Reused between calls; recordAgreement clears it before rebuilding it.
     */
    private List<String> agreementLog = new ArrayList<>();

    private void bindViews(View view) {
        privacyView = view.findViewById(YSMixFunctions.getResourceId(resources, "id", "tvPrivacy"));
        describeView = view.findViewById(YSMixFunctions.getResourceId(resources, "id", "tvDescribe"));
        cancelView = view.findViewById(YSMixFunctions.getResourceId(resources, "id", "tvCancel"));
        nextButton = view.findViewById(YSMixFunctions.getResourceId(resources, "id", "btnNext"));
        iconView = view.findViewById(YSMixFunctions.getResourceId(resources, "id", "imgIcon"));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onFailure("");
                PermissionDialog.this.dismissAllowingStateLoss();
                hostActivity().finish();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordAgreement();
                callback.onSuccess("");
                PermissionDialog.this.dismissAllowingStateLoss();
                hostActivity().finish();
            }
        });
    }

    private void loadPrivacy() {
        Bundle arguments = getArguments();
        privacyDetail = arguments.getParcelable(YSMixActivity.KEY_BEAN_NAME);
        privacyView.setText(privacyDetail.getName());
        describeView.setText(privacyDetail.getRemark());
        // The icon resource is resolved from the item's code by PermissionHelper and set as the
        // view background.
        iconView.setBackgroundResource(PermissionHelper.getIconResId(resources, privacyDetail.getCode()));
    }

    /**
     * 记录隐私弹框状态
     */
    private void recordAgreement() {
        // Reads through the SDK's stored context but writes through this fragment's getContext().
        Context context = YSMixSDK.getInstance().getContext();
        Map<String, PrivacyDetail> agreementMap = YSMixFunctions.readPermissionFileData(context);
        // With no stored map, or an empty one, nothing is uploaded or saved, not even the current
        // item.
        if (agreementMap == null || agreementMap.isEmpty()) {
            return;
        }
        agreementLog.clear();
        //将已经同意过的隐私都重新上传给后台。
        Collection<PrivacyDetail> values = agreementMap.values();
        for (PrivacyDetail detail : values) {
            if (detail.isAgree()) {
                // Each agreed entry becomes a string "code,name"; code X with name Y gives "X,Y".
                agreementLog.add(detail.getCode() + "," + detail.getName());
            }
        }
        //点击下一步，则视为同意，并上传。
        if (!agreementLog.contains(privacyDetail.getCode() + "," + privacyDetail.getName())) {
            agreementLog.add(privacyDetail.getCode() + "," + privacyDetail.getName());
            LogUtils.logSilent("原本不包含，则添加");
        }
        YSMixRequestUtils.uploadAgreementLog(agreementLog);
        //修改状态
        if (agreementMap.get(privacyDetail.getCode()) != null) {
            agreementMap.get(privacyDetail.getCode()).setAgree(true);
            // The whole map is serialised with Gson and overwrites the stored file.
            String agreementMapText = new Gson().toJson(agreementMap);
            LogUtils.logSilent("本地重新存储 :" + agreementMapText);
            YSMixFunctions.writePermissionStateFile(getContext(), agreementMapText);
        }
    }

    public void hideSystemUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Width is a share of the display width, and height wraps the content. For example, 1080 px in
     * portrait times 0.8 gives 864 px, and 2340 px in landscape times 0.7 gives 1638. Any other
     * orientation value leaves the width at 0.
     */
    protected void adjustLayout(int screenOrientation, float landScaleWidth, float portraitScaleWidth) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            hostActivity()
                    .getWindowManager()
                    .getDefaultDisplay()
                    .getMetrics(dm);

            int width = 0;
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                width = (int) (dm.widthPixels * landScaleWidth);
            } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                width = (int) (dm.widthPixels * portraitScaleWidth);
            }
            dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        resources = getResources();
        View view = inflater.inflate(YSMixFunctions.getResourceId(resources, "layout", "ysmix_permission_dialog"), null);
        bindViews(view);
        loadPrivacy();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Takes 70% of the screen width in landscape and 80% in portrait. With no
        // onConfigurationChanged override, the size is applied only when the dialog starts.
        adjustLayout(getResources().getConfiguration().orientation, 0.7f, 0.8f);

        // The window is non-focusable only while the bars are hidden, then focusable again to
        // accept input.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        hideSystemUi();
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * The activity that hosts this dialog.
     */
    private FragmentActivity hostActivity() {
        return requireActivity();
    }
}
