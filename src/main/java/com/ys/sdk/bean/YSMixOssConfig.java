package com.ys.sdk.bean;

/**
 * Upload settings for OSS: the endpoint, the bucket, temporary STS credentials, the folder that
 * keys start with and the host that serves uploaded files.
 */
public class YSMixOssConfig {

    private String endpoint;

    private String bucket;

    private String accessKeyId;

    private String accessKeySecret;

    private String securityToken;

    private String dir;

    private String host;

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getDir() {
        return dir;
    }

    public String getHost() {
        return host;
    }
}
