/*
 * Decides whether a requested runtime permission may go ahead. It either reports success through
 * the given callback or opens YSMixActivity in its permission-dialog mode. It loads per-group
 * consent data through YSMixFunctions.readPermissionFileData and maps the permission to its group
 * with PermissionHelper.getPrivacyDetail. It holds the caller back only when that group is listed
 * in the data and is not marked agreed.
 */
package com.ys.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.ys.sdk.bean.PrivacyDetail;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.ui.PermissionDialog;
import com.ys.sdk.ui.YSMixActivity;

import java.util.Map;

public class PermissionChecker {

    private Map<String, PrivacyDetail> permissionData;

    public void checkPermission(Activity activity, String permission, YSMixCallback2<String> callback) {
        // Stored before any branch so the activity started below can reach the same callback. Each
        // call replaces the previous value of this static field.
        PermissionDialog.callback = callback;

        permissionData = YSMixFunctions.readPermissionFileData(activity);
        // Below Android M there is no runtime grant to query, so the decision falls through to the
        // consent data.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkResult = ActivityCompat.checkSelfPermission(activity, permission);
            if (checkResult == PackageManager.PERMISSION_GRANTED) {//已有权限
                //执行业务逻辑
                callback.onSuccess("");
                return;
            }
        }

        //判断是否需要检查用户授权
        if (permissionData == null || permissionData.isEmpty()) {
            //执行业务逻辑
            callback.onSuccess("");
        } else {
            PrivacyDetail privacyDetail = PermissionHelper.getPrivacyDetail(permission);
            if (privacyDetail == null) {//判断非危险权限，直接返回
                //执行业务逻辑
                callback.onSuccess("");
            } else {//是危险权限
                if (!permissionData.containsKey(privacyDetail.getCode())) {//除此之外的危险权限
                    //执行业务逻辑
                    callback.onSuccess("");
                } else {//危险权限&&此权限是需要检查用户授权的
                    if (permissionData.get(privacyDetail.getCode()).isAgree()) {//已授权
                        //执行业务逻辑
                        callback.onSuccess("");
                    } else {//未授权
                        // No callback fires on this path. The stored callback is left for the
                        // dialog, which receives the group's PrivacyDetail from the loaded data.
                        Bundle bundle = new Bundle();
                        bundle.putInt(YSMixActivity.KEY_TYPE_NAME, YSMixActivity.DIALOG_TYPE_PERMISSION);
                        bundle.putParcelable(YSMixActivity.KEY_BEAN_NAME, permissionData.get(privacyDetail.getCode()));
                        Intent intent = new Intent(activity, YSMixActivity.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                }
            }
        }
    }
}
