/*
 * data is a bare boolean and reads false when the reply omits it, so an absent value reads as not
 * registered.
 */
package com.belvaza.sdk.model;

/**
 * Reply of the phone check; data tells whether the phone is registered.
 */
public class CheckPhoneResult extends NormalResult {
    private boolean data;

    public boolean isData() {
        return data;
    }
}
