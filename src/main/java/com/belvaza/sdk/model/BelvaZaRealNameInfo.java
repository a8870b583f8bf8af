/*
 * One flag mapped from JSON; false when the server omits it.
 */
package com.belvaza.sdk.model;

/**
 * The user's real-name state.
 */
public class BelvaZaRealNameInfo {
    private boolean adult;

    public boolean isAdult() {
        return adult;
    }
}
