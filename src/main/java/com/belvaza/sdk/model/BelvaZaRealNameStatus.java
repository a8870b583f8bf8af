/*
 * Adds the real-name payload to NormalResult's error fields; data is null when absent.
 */
package com.belvaza.sdk.model;

/**
 * Reply of the real-name submit and query requests.
 */
public class BelvaZaRealNameStatus extends NormalResult {
    private BelvaZaRealNameInfo data;

    public BelvaZaRealNameInfo getData() {
        return data;
    }
}
