/*
 * Two callbacks: one accepts an ImageTask for execution, the other an int request key.
 */
package com.xiaomi.adc.imgLoader;

public interface ImageLoadListener {
    void submitTask(ImageTask task);
    void removeRequest(int key);
}
