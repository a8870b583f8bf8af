/*
 * Hosts the OAuth login page in a JavaScript-enabled WebView built in code, and turns the redirect
 * back into exactly one OAuthCallback call. The url and the expected state come from the arguments
 * under _url and _state, and redirect_uri is read from the url itself. oauthCallback must be set
 * before the page loads, since every outcome calls it.
 */
package com.xiaomi.adc;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the OAuth page of _url and watches for the redirect to its redirect_uri: a code whose
 * state equals _state goes to onAuthCode, access_denied to onCanceled, anything else to onFailed.
 */
public class LoginWebFragment extends Fragment {
    public OAuthCallback oauthCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String url = getArguments().getString("_url");
        final String state = getArguments().getString("_state");
        // A url with no redirect_uri leaves redirect null, and then every load goes on in the
        // WebView without any callback.
        final String redirect = Uri.parse(url).getQueryParameter("redirect_uri");
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String loading) {
                // Matching is by prefix, so any address starting with the redirect counts as the
                // answer.
                if (redirect == null || !loading.startsWith(redirect)) {
                    return false;
                }
                Uri answer = Uri.parse(loading);
                String code = answer.getQueryParameter("code");
                String error = answer.getQueryParameter("error");
                // State is checked before the code, so a code with the wrong state is reported as
                // a failure, e.g. expected s1 but got s2, and the code is never passed on.
                if (!TextUtils.equals(state, answer.getQueryParameter("state"))) {
                    oauthCallback.onFailed("oauth state mismatch");
                } else if (!TextUtils.isEmpty(code)) {
                    oauthCallback.onAuthCode(code);
                } else if ("access_denied".equals(error)) {
                    oauthCallback.onCanceled();
                } else {
                    oauthCallback.onFailed("oauth error " + error);
                }
                // Returning true stops the WebView from loading the redirect page itself.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error counts as a failure; the page is not retried.
                oauthCallback.onFailed("oauth page " + errorCode + " " + description);
            }
        });
        webView.loadUrl(url);
        return webView;
    }
}
