/*
 * Check getData for null before calling isPaySucc; paySucc reads false when the server omits it.
 */
package com.belvaza.sdk.model;

/**
 * Reply of the pay order query.
 */
public class BelvaZaPayQueryResult extends NormalResult {
    private PayQueryData data;

    public PayQueryData getData() {
        return data;
    }

    public static class PayQueryData {
        private boolean paySucc;

        public boolean isPaySucc() {
            return paySucc;
        }
    }
}
