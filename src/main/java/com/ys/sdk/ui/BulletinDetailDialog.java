/*
 * Shows one YSMixBulletinDetail as a title plus HTML content. start() launches YSMixActivity with
 * DIALOG_TYPE_BULLETIN under KEY_TYPE_NAME and puts the bulletin under KEY_BEAN_NAME. loadBulletin
 * reads the bulletin back from this fragment's arguments under that same key. Confirm hands the
 * bulletin to BulletinManager, calls its dismissAfterLogin, then closes the dialog and the host
 * activity.
 */
package com.ys.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ys.sdk.bean.YSMixBulletinDetail;
import com.ys.sdk.utils.BulletinManager;
import com.ys.sdk.utils.YSMixFunctions;

public class BulletinDetailDialog extends DialogFragment {

    private Resources resources;
    private Button confirmButton;
    private WebView contentWebView;
    private TextView titleView;
    /**
     * Set only in loadBulletin; it stays null when there are no arguments, and confirm would then
     * pass null to notifyCallback.
     */
    private YSMixBulletinDetail bulletinDetail;

    private void loadBulletin() {
        Bundle arguments = getArguments();
        // Without arguments, the title and WebView keep whatever the layout defines.
        if (arguments != null) {
            bulletinDetail = arguments.getParcelable(YSMixActivity.KEY_BEAN_NAME);
            titleView.setText(bulletinDetail.getTitle());
            contentWebView.loadDataWithBaseURL(null, bulletinDetail.getContent(), "text/html", "UTF-8", null);
        }
    }

    /**
     * Puts the type and the bulletin into the intent extras, so YSMixActivity has them when it
     * starts.
     */
    public static void start(Activity activity, YSMixBulletinDetail bulletinDetail) {
        Intent intent = new Intent(activity, YSMixActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(YSMixActivity.KEY_TYPE_NAME, YSMixActivity.DIALOG_TYPE_BULLETIN);
        bundle.putParcelable(YSMixActivity.KEY_BEAN_NAME, bulletinDetail);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void bindViews(View view) {
        titleView = view.findViewById(YSMixFunctions.getResourceId(resources, "id", "tvTitle"));
        contentWebView = view.findViewById(YSMixFunctions.getResourceId(resources, "id", "webview"));

        confirmButton = view.findViewById(YSMixFunctions.getResourceId(resources, "id", "btnConfirm"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // BulletinManager is notified with the shown bulletin and then asked to run
                // dismissAfterLogin. Only after that are the dialog and the host activity closed.
                BulletinManager.getInstance().notifyCallback(bulletinDetail);
                BulletinManager.getInstance().dismissAfterLogin();
                dismissAllowingStateLoss();
                hostActivity().finish();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        resources = getResources();
        // Inflated with a null root; no onStart override resizes the window, so its size comes
        // from the dialog defaults.
        View view = inflater.inflate(YSMixFunctions.getResourceId(resources, "layout", "ysmix_bulletin_layout"), null);
        bindViews(view);
        loadBulletin();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentWebView != null) {
            // Releases the WebView the same way as the agreement dialog: blank page, clear
            // history, detach, destroy, then null the field.
            contentWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            contentWebView.clearHistory();
            ((ViewGroup) contentWebView.getParent()).removeView(contentWebView);
            contentWebView.destroy();
            contentWebView = null;
        }
    }

    /**
     * The activity that hosts this dialog.
     */
    private FragmentActivity hostActivity() {
        return requireActivity();
    }
}
