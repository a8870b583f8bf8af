/*
 * A mutable holder for one remembered account. The area code and phone identify it, the password
 * and token let it sign in again, and lastLoginTime with the timeout flag describe its last
 * session. Each field keeps its Java default (0, null or false) until its setter runs.
 */
package com.belvaza.sdk.model;

/**
 * An account remembered on the device, kept by AccountDatabase. The password is kept as typed.
 */
public class AccountInfo {
    private int areaCode;
    private String phone;
    private String password;
    /**
     * Null until a setter stores one, so a holder filled only from phone and password has no
     * token.
     */
    private String token;
    private long lastLoginTime;
    private boolean timeout;

    public int getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(int areaCode) {
        this.areaCode = areaCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }
}
