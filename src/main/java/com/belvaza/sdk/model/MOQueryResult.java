/*
 * Result holder with one boolean, hasSmsCode, which reads false until set.
 */
package com.belvaza.sdk.model;

public class MOQueryResult {
    private boolean hasSmsCode;

    public boolean isHasSmsCode() {
        return hasSmsCode;
    }

    public void setHasSmsCode(boolean hasSmsCode) {
        this.hasSmsCode = hasSmsCode;
    }
}
