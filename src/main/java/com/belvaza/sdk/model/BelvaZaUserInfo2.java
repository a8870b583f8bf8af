/*
 * Pairs NormalResult's error fields with the user detail; data is null when absent.
 */
package com.belvaza.sdk.model;

/**
 * Reply of the user info request.
 */
public class BelvaZaUserInfo2 extends NormalResult {
    private BelvaZaUserInfoDetail data;

    public BelvaZaUserInfoDetail getData() {
        return data;
    }
}
