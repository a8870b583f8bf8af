/*
 * Holds one response: the raw body, the status code (-1 until set), header lines, headers by name,
 * and the message.
 */
package com.xiaomi.adc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class HttpResponse {
    public byte[] body;
    public int code = -1;
    ArrayList<String> headers = new ArrayList<>(1);
    HashMap<String, List<String>> headerMap = new HashMap<>(6);
    String message = "";
}
