/*
 * Builds a FaultNoticeView from the CrashNotice in the launching Intent and handles the view's two
 * answers. onSuccess opens the given URL in a browser. onFailure exits the app when isInterception
 * is 1, and otherwise only finishes this screen.
 */
package com.xiaomi.adc;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

/**
 * Shows the server's crash notice (extra "crashNotice"). "Read" opens its page; closing a notice
 * that intercepts the game ends the game.
 */
public class ViewFaultNoticeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SdkInitResponse.CrashNotice notice = (SdkInitResponse.CrashNotice) getIntent().getSerializableExtra("crashNotice");
        FaultNoticeView view = new FaultNoticeView(this);
        view.titleView.setText(notice.crashTitle);
        view.contentView.setText(notice.crashContent);
        // actionTarget and the button's visibility both come from crashContentUrl, so the button
        // shows only when there is a page to open.
        view.actionTarget = notice.crashContentUrl;
        view.actionButton.setVisibility(TextUtils.isEmpty(notice.crashContentUrl) ? View.GONE : View.VISIBLE);
        view.setListener(new StatusCallback() {
            @Override
            public void onSuccess(String url) {
                SystemUtils.openBrowser(ViewFaultNoticeActivity.this, url);
            }

            @Override
            public void onFailure() {
                // Only the exact value 1 ends the game. Any other value closes just this screen
                // and returns to the game.
                if (notice.isInterception == 1) {
                    SystemUtils.exitApp();
                } else {
                    finish();
                }
            }
        });
        setContentView(view);
    }
}
