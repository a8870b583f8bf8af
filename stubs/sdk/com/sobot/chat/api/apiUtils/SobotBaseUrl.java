// Stand-in for the Sobot customer-service SDK: the service host it is pointed at.
package com.sobot.chat.api.apiUtils;

public class SobotBaseUrl {

    private static String apiHost;

    public static void setApi_Host(String host) {
        apiHost = host;
    }

    public static String getApi_Host() {
        return apiHost;
    }
}
