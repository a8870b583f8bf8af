/*
 * Its single method takes the same three arguments as Activity.onActivityResult.
 */
package com.belvaza.sdk.callback;

import android.content.Intent;

/**
 * Receives the results that BelvazaApi.onActivityResult passes on.
 */
public interface BelvaZaActivityCallBack {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
