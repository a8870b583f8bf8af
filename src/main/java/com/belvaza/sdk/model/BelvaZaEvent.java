/*
 * A mutable event record. Only type and code have setters, so name, description and extraData stay
 * null unless JSON mapping fills them.
 */
package com.belvaza.sdk.model;

/**
 * A game event sent to the server, e.g. type "gameBegin" or "gameEnd".
 */
public class BelvaZaEvent {
    private String type;
    private String name;
    private String code;
    private String description;
    private String extraData;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public String getExtraData() {
        return extraData;
    }
}
