// Stand-in for the belvaza downloader's listener of a multi-file queue.
package com.belvaza.downloader;

import com.belvaza.downloader.state.State;

public interface DownloadMultiListener {

    /** The server answered for one file; sourceLength is its length, -1 if not told. */
    void infoReady(String taskId, long sourceLength);

    void progress(String fileName, long sofarBytes, long totalBytes, String speed);

    /** current: bytes of the whole queue so far; total: number of files; endCount/failedCount: files ended so far. */
    void multiProgress(long current, int total, int endCount, int failedCount, String speed);

    void allTaskEnd(State state, String msg);

    void taskStart(String fileName);

    void taskEnd(String fileName, State state, String msg, String url, String path, long length);
}
