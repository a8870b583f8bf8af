/*
 * Integer result codes: zero for success, 999 for an unknown outcome.
 */
package com.belvaza.sdk.tools;

public class ResultCodes {
    public final static int CODE_SUCCESS = 0;
    public final static int CODE_UNKNOWN = 999;

}
