/*
 * register creates the one instance, and createBucket adds a prefix route per bucket. Credentials
 * issued here and stored objects belong to that instance. A PUT is stored only after its key id,
 * security token and signature match.
 */
package com.ys.standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for Aliyun OSS as the SDK's uploads use it: the servers' upload-config endpoints hand
 * out temporary (STS) credentials from here, the real OSS client puts objects with them (the
 * request signature is checked), and a plain GET serves a stored object. With an IP endpoint the
 * client addresses a bucket by path, so each bucket is served under {@link #ENDPOINT}/&lt;bucket&gt;/;
 * objects live in memory.
 */
public final class OssServer {

    /** The endpoint that upload configs name; the client puts to ENDPOINT/bucket/key. */
    public static final String ENDPOINT = "http://127.0.0.1:" + StandInServer.PORT;

    private static OssServer instance;

    private final StandInServer server;
    /** accessKeyId -> {accessKeySecret, securityToken} */
    private final Map<String, String[]> credentials = new ConcurrentHashMap<>();
    /** "bucket/key" -> bytes */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private OssServer(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        instance = new OssServer(server);
    }

    /** Serves the bucket: puts into it and gets from it. */
    public void createBucket(String bucket) {
        server.routePrefix(bucket + "/", this::handle);
    }

    public static OssServer get() {
        StandInServer.get();
        return instance;
    }

    /** New temporary credentials: accessKeyId, accessKeySecret, securityToken. */
    public Map<String, String> issueCredentials() {
        Map<String, String> sts = new LinkedHashMap<>();
        // These credentials never expire in this stub, unlike STS credentials, which stop working
        // after their Expiration.
        sts.put("accessKeyId", "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        sts.put("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        sts.put("securityToken", UUID.randomUUID().toString());
        credentials.put(sts.get("accessKeyId"), new String[]{sts.get("accessKeySecret"), sts.get("securityToken")});
        return sts;
    }

    /** The stored object, or null. */
    public byte[] object(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    private Object handle(StandInServer.Request request) throws Exception {
        String bucketAndKey = request.path;
        // A GET here returns any stored object without a signature, unlike OSS, which needs a
        // signed request for an object in a private bucket.
        if ("GET".equals(request.method)) {
            byte[] bytes = objects.get(bucketAndKey);
            return bytes == null ? error(404, "NoSuchKey", "The specified key does not exist.")
                    : new StandInServer.Response(200, "application/octet-stream", bytes);
        }
        if (!"PUT".equals(request.method) || bucketAndKey.indexOf('/') <= 0) {
            return error(405, "MethodNotAllowed", "Only PutObject and GetObject are served.");
        }
        String authorization = request.headers.getOrDefault("authorization", "");
        int colon = authorization.indexOf(':');
        String[] sts = colon < 0 ? null : credentials.get(authorization.substring(4, colon));
        if (!authorization.startsWith("OSS ") || sts == null
                || !sts[1].equals(request.headers.get("x-oss-security-token"))) {
            return error(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
        }
        // The Date header is signed but never compared with the clock, unlike OSS, which refuses a
        // request more than 15 minutes off.
        if (!authorization.substring(colon + 1).equals(signature(request, sts[0], "/" + bucketAndKey))) {
            return error(403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
        }
        objects.put(bucketAndKey, request.body);
        StandInServer.Response response = new StandInServer.Response(200, "application/xml", new byte[0]);
        response.headers.put("ETag", "\"" + hex(MessageDigest.getInstance("MD5").digest(request.body)).toUpperCase() + "\"");
        response.headers.put("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        response.headers.put("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(request.body)));
        return response;
    }

    /** Header signature of OSS: HMAC-SHA1 over verb, Content-MD5, Content-Type, Date, x-oss-* headers and the resource. */
    private static String signature(StandInServer.Request request, String secret, String resource) throws Exception {
        StringBuilder text = new StringBuilder(request.method).append('\n')
                .append(request.headers.getOrDefault("content-md5", "")).append('\n')
                .append(request.headers.getOrDefault("content-type", "")).append('\n')
                .append(request.headers.getOrDefault("date", "")).append('\n');
        for (Map.Entry<String, String> header : new TreeMap<>(request.headers).entrySet()) {
            if (header.getKey().startsWith("x-oss-")) {
                text.append(header.getKey()).append(':').append(header.getValue().trim()).append('\n');
            }
        }
        text.append(resource);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** CRC-64/ECMA-182 as OSS reports it (reflected, all ones in and out). */
    static long crc64(byte[] data) {
        long crc = -1L;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
            }
        }
        return ~crc;
    }

    /** The bytes in lower-case hex. */
    static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static StandInServer.Response error(int status, String code, String message) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + UUID.randomUUID().toString().replace("-", "").toUpperCase()
                + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        return new StandInServer.Response(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }
}
