// Stand-in for the app's object store (Aliyun OSS, which can't be had here) and for the server's
// oss/token endpoint that hands out its short-lived upload keys. The app's OSS client (the real OSS
// Android SDK) talks to this server as its endpoint: it PUTs each object under /<bucket>/<key>, the
// server keeps the bytes in memory and serves them back by GET at the same path.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * oss/token {from} answers an OssTokenResult: accessKeyId, accessKeySecret and securityToken (the last
 * two in the form the app restores: the first and last three characters swapped, each group reversed,
 * then Base64), bucketName and objectDir (the from type, e.g. "bdq-i" for circle pictures). An upload
 * must carry an issued security token (header x-oss-security-token), else it is refused as OSS refuses
 * an unknown key (403 InvalidAccessKeyId).
 */
public final class ObjectStoreApi {
    public static final String BUCKET = "bdtt-objects";

    /**
     * A stored object: its bytes and content type.
     */
    public static final class StoredObject {
        public final byte[] bytes;
        public final String contentType;

        StoredObject(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /**
     * The objects uploaded, by key (objectDir/name, without the bucket).
     */
    private static final Map<String, StoredObject> OBJECTS = new LinkedHashMap<>();
    private static final Set<String> ISSUED_TOKENS = new HashSet<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private ObjectStoreApi() {
    }

    static void register(LocalServer server, ServerData data) {
        server.on("oss/token", request -> {
            String from = request.param("from").length() > 0 ? request.param("from") : "upload";
            String securityToken = randomText(32);
            synchronized (OBJECTS) {
                ISSUED_TOKENS.add(securityToken);
            }
            Map<String, String> token = new LinkedHashMap<>();
            token.put("accessKeyId", "STS." + randomText(16));
            token.put("accessKeySecret", encode(randomText(30)));
            token.put("securityToken", encode(securityToken));
            token.put("bucketName", BUCKET);
            token.put("objectDir", from);
            return token;
        });
        server.onRaw("/" + BUCKET + "/", ObjectStoreApi::handleObject);
    }

    /**
     * The object stored under the key (objectDir/name), or null.
     */
    public static StoredObject object(String key) {
        synchronized (OBJECTS) {
            return OBJECTS.get(key);
        }
    }

    private static void handleObject(HttpExchange exchange) throws IOException {
        try {
            String key = exchange.getRequestURI().getPath().substring(BUCKET.length() + 2);
            String method = exchange.getRequestMethod();
            if ("PUT".equals(method)) {
                String token = exchange.getRequestHeaders().getFirst("x-oss-security-token");
                byte[] body = LocalServer.readAll(exchange.getRequestBody());
                synchronized (OBJECTS) {
                    if (token == null || !ISSUED_TOKENS.contains(token)) {
                        writeError(exchange, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
                        return;
                    }
                    String type = exchange.getRequestHeaders().getFirst("Content-Type");
                    OBJECTS.put(key, new StoredObject(body, type == null ? "application/octet-stream" : type));
                }
                exchange.getResponseHeaders().set("ETag", "\"" + md5Hex(body) + "\"");
                exchange.getResponseHeaders().set("x-oss-request-id", randomText(24));
                exchange.sendResponseHeaders(200, -1);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                StoredObject object = object(key);
                if (object == null) {
                    writeError(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", object.contentType);
                if ("HEAD".equals(method)) {
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    exchange.sendResponseHeaders(200, object.bytes.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(object.bytes);
                    out.close();
                }
            } else {
                writeError(exchange, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * An OSS error answer: XML with Code, Message, RequestId and HostId, as the OSS client parses it.
     */
    private static void writeError(HttpExchange exchange, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + randomText(24) + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * The form the server sends a secret in: first and last three characters swapped, each group
     * reversed ("abcdefgh" gives "hgfdecba"), then Base64.
     */
    private static String encode(String secret) {
        int length = secret.length();
        String swapped = new StringBuilder(secret.substring(length - 3)).reverse()
                + secret.substring(3, length - 3)
                + new StringBuilder(secret.substring(0, 3)).reverse();
        return Base64.getEncoder().encodeToString(swapped.getBytes(StandardCharsets.UTF_8));
    }

    private static String randomText(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return text.toString();
    }

    private static String md5Hex(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
