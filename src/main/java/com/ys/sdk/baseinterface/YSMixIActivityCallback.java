package com.ys.sdk.baseinterface;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity lifecycle events that the game forwards to YSMixSDK and YSMixSDK fans out to the
 * callbacks registered with setActivityCallback.
 */
public interface YSMixIActivityCallback {

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onDestroy();

    void onRestart();

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
