// Stand-in for the belvaza downloader's task states (a task or the whole queue ends in one of them).
package com.belvaza.downloader.state;

public enum State {
    COMPLETED,
    FAILED,
    PAUSED,
    CANCELED
}
