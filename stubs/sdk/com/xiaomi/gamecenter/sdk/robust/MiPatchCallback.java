// Stand-in for the hot-patch SDK's progress callback.
package com.xiaomi.gamecenter.sdk.robust;

public interface MiPatchCallback {
    void log(String tag, String msg);

    void onMiPatchStart();

    void onMiPatchEnd(boolean success, String msg);

    void onMiPatchLocalStart();

    void onMiPatchLocalEnd(boolean success, String msg);

    void onMiPatchRemoteStart();

    void onMiPatchRemoteEnd(boolean success, String msg);

    void onPatchRequestStart();

    void onPatchRequestEnd(boolean success, String msg);

    void onPatchDownloadStart();

    void onPatchDownloadEnd(boolean success, String msg);

    void onPatchFileStart();

    void onPatchFileEnd(boolean success, String msg);
}
