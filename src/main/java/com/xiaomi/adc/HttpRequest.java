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

    private HttpRequest(String str, byte[] bArr, int i, String str2, boolean z) {
        this.url = str;
        this.method = i;
        if (bArr != null) {
            if (str2 == null || str2.length() == 0) {
                str2 = "application/x-www-form-urlencoded";
            }
            this.body = new byte[bArr.length];
            System.arraycopy(bArr, 0, this.body, 0, this.body.length);
            if (this.method == 1) {
                this.method = 2;
            }
        }
        this.contentType = str2;
        this.followRedirect = z;
    }

    public static HttpRequest create(String str, int i, byte[] bArr, String str2, boolean z) {
        if (i != 2 || bArr != null) {
            return new HttpRequest(str, bArr, i, str2, z);
        }
        return null;
    }
}
