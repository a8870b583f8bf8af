package com.ys.download.impl;

/**
 * What the game (the engine side) hands to Api.setUnityCallback. code is 0 for success and 1
 * otherwise.
 */
public interface UnityCallback {

    /** current: bytes so far; total: number of files; successCount/failedCount: files ended so far. */
    void Progress(long current, int total, int successCount, int failedCount, String speed);

    /** One file ended: its local path, its length, the URL it came from. */
    void SingleTaskEnd(int code, String path, long size, String url, String msg);

    /** The whole list ended, or the call was refused. */
    void AllTaskEnd(int code, String msg);
}
