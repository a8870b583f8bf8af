package com.belvaza.sdk.tools;

import android.widget.Toast;

import com.belvaza.sdk.BelvazaApi;

public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(BelvazaApi.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        show(text);
    }
}
