/*
 * Holds only public static mutable fields with no synchronisation, so any code may reassign them.
 * Until they are filled, they hold an empty array and empty strings.
 */
package com.belvaza.sdk.config;

/**
 * Server addresses. LocalFileUtils fills serverUrls from BELVAZA_SDK_URL in the environment asset
 * and points serverUrl and baseUrl, the address requests go to, at the first one; a health check
 * may move baseUrl to another of serverUrls.
 */
public class ServerConfig {
    public static String[] serverUrls = new String[0];
    public static String serverUrl = "";
    public static String baseUrl = "";
}
