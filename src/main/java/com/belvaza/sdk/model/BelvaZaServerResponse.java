/*
 * Both tables are public, mutable static arrays, so any lookup in them finds nothing until
 * something fills them.
 */
package com.belvaza.sdk.model;

/**
 * Server error codes with their texts, {code, text}, in simplified (CN) and traditional (GAT)
 * Chinese. The server's own errorMsg is shown as is, so the tables hold no entries.
 */
public class BelvaZaServerResponse {
    public static String[][] RESPONSE_CN = {};
    public static String[][] RESPONSE_GAT = {};
}
