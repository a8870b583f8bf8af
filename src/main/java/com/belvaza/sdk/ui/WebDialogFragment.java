/*
 * Shows a borderless, untitled dialog holding a WebView that loads the url given in the arguments,
 * with one button that dismisses it. The layout and view ids are looked up by name through
 * Functions at run time, so the layout must define webView and btnProtocol.
 */
package com.belvaza.sdk.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

import com.belvaza.sdk.SdkKeys;
import com.belvaza.sdk.tools.Functions;

/**
 * Shows the page whose url comes under BUNDLE_KEY; the button closes only this dialog.
 */
public class WebDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs in onCreateView because a window feature must be requested before the dialog's
        // content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(Functions.getResLayoutId(getContext(), "web_protocol_layout"), null);
        WebView webView = rootView.findViewById(Functions.getIdId(getContext(), "webView"));
        // Links inside the page stay in this WebView.
        webView.setWebViewClient(new WebViewClient());
        // Without arguments the WebView stays blank, but the close button still works.
        if (getArguments() != null) {
            webView.loadUrl(getArguments().getString(SdkKeys.bundleKey));
        }
        rootView.findViewById(Functions.getIdId(getContext(), "btnProtocol")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss lets a tap dismiss the dialog even after the host has saved
                // its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        return rootView;
    }
}
