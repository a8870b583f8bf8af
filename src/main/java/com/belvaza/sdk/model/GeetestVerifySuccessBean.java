/*
 * A value set once in the constructor. There are no setters, so no field changes afterwards, and
 * no argument is checked for null.
 */
package com.belvaza.sdk.model;

/**
 * A passed captcha, sent along with the request it protects.
 */
public class GeetestVerifySuccessBean {
    private String challenge;
    private String validate;
    private String seccode;
    private String geetestUserId;

    /**
     * All four parameters are strings, so passing validate and seccode in the wrong order would
     * still compile.
     */
    public GeetestVerifySuccessBean(String challenge, String validate, String seccode, String geetestUserId) {
        this.challenge = challenge;
        this.validate = validate;
        this.seccode = seccode;
        this.geetestUserId = geetestUserId;
    }

    public String getChallenge() {
        return challenge;
    }

    public String getValidate() {
        return validate;
    }

    public String getSeccode() {
        return seccode;
    }

    public String getGeetestUserId() {
        return geetestUserId;
    }
}
