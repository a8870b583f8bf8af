/*
 * Holds the settings for one outgoing HTTP call: URL, method code, an optional body, content type,
 * redirect flag and a default timeout of 20 seconds. Instances come only from create, which
 * refuses a POST that has no body by returning null.
 */
package com.xiaomi.adc;

public final class HttpRequest {
    public static final class HttpMethod {
        public static final int GET = 1;
        public static final int POST = 2;
        private static final int[] VALUES = {1, 2};

        protected HttpMethod() {
        }
    }

    int timeoutMillis = 20000;
    String contentType;
    boolean followRedirect;
    byte[] body;
    int method;
    String url;

    /**
     * A non-null body is copied into a new array, an empty content type falls back to form
     * encoding, and GET becomes POST; for example, GET with a 3-byte body ends as method 2 with
     * its own 3-byte copy.
     */
    private HttpRequest(String url, byte[] body, int method, String contentType, boolean followRedirect) {
        this.url = url;
        this.method = method;
        if (body != null) {
            if (contentType == null || contentType.length() == 0) {
                contentType = "application/x-www-form-urlencoded";
            }
            this.body = new byte[body.length];
            System.arraycopy(body, 0, this.body, 0, this.body.length);
            if (this.method == HttpMethod.GET) {
                this.method = HttpMethod.POST;
            }
        }
        this.contentType = contentType;
        this.followRedirect = followRedirect;
    }

    public static HttpRequest create(String url, int method, byte[] body, String contentType, boolean followRedirect) {
        // Only POST with a null body is refused; GET with a null body is allowed and stays GET.
        if (method != HttpMethod.POST || body != null) {
            return new HttpRequest(url, body, method, contentType, followRedirect);
        }
        return null;
    }
}
