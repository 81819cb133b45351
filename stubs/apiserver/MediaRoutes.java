package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in WiseCards API server: media uploads. A signed-in user posts a file (POST media/files) and
 * gets its media key; GET media/files/{key} answers the file's text. GET media/token gives the signed-in user an upload slot
 * (a new object key) in the stand-in object storage on this server ({@link Bucket}) with a security token for it;
 * POST media/callback is what the storage calls once the file is in: it records the upload and answers
 * {"data":{"url":…}} with the file's address.
 */
final class MediaRoutes extends Route {
    static final String BUCKET = "wisecards-media";

    MediaRoutes(JsonObject db) {
        super(db);
        db.add("uploads", new JsonArray());
        db.add("media", new JsonObject());
    }

    @Override
    Object answer(Request r) {
        JsonObject media = db.getAsJsonObject("media");
        if (r.method.equals("POST") && r.path.equals("files")) {
            String key = r.userId() + "-" + (media.size() + 1);
            media.addProperty(key, r.text());
            return Map.of("media_key", key);
        }
        String key = r.path.replaceFirst("^files/", "");
        if (r.method.equals("GET") && media.has(key)) {
            return media.get(key);
        }
        switch (r.method + " " + r.path) {
            case "GET token":
                return token(r);
            case "POST callback":
                JsonObject body = r.body();
                JsonObject upload = find("uploads", "object_key", str(body, "object"));
                if (upload == null || !BUCKET.equals(str(body, "bucket"))) {
                    throw new Failure(404, "没有这个上传");
                }
                upload.add("size", body.get("size"));
                upload.addProperty("url", r.base() + BUCKET + "/" + str(body, "object"));
                return Map.of("data", Map.of("url", str(upload, "url")));
            default:
                throw new Failure(404, "没有这个接口");
        }
    }

    private Object token(Request r) {
        String user = r.userId();
        String code = r.param("media_code");
        String type = r.param("type");
        if (code == null || type == null) {
            throw new Failure(400, "缺少 media_code 或 type");
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("user_id", user);
        upload.addProperty("object_key", code + "/" + user + "/" + UUID.randomUUID() + "." + type);
        upload.addProperty("security_token", UUID.randomUUID().toString());
        db.getAsJsonArray("uploads").add(upload);
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("endpoint", r.base().substring(0, r.base().length() - 1));
        token.put("bucket", BUCKET);
        token.put("object_key", str(upload, "object_key"));
        token.put("access_key_id", "STS." + user);
        token.put("access_key_secret", UUID.randomUUID().toString());
        token.put("security_token", str(upload, "security_token"));
        token.put("callback_url", r.base() + "media/callback");
        token.put("callback_body", "{\"bucket\":\"${bucket}\",\"object\":\"${object}\",\"size\":${size}}");
        return token;
    }

    /**
     * The stand-in object storage (path style: /bucket/key). A PUT must carry the security token that was issued
     * for its key; when it has an x-oss-callback header, the callback body (its ${bucket}, ${object} and ${size}
     * filled in) is posted to the callback URL and that answer is the PUT's answer. GET answers a stored object.
     */
    static final class Bucket implements HttpHandler {
        private final JsonObject db;
        private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

        Bucket(JsonObject db) {
            this.db = db;
        }

        @Override
        public void handle(HttpExchange x) throws IOException {
            String key = x.getRequestURI().getPath().substring(x.getHttpContext().getPath().length());
            byte[] answer = objects.get(key);
            int status = answer == null ? 404 : 200;
            if (x.getRequestMethod().equals("PUT")) {
                byte[] data = x.getRequestBody().readAllBytes();
                status = issued(key, x.getRequestHeaders().getFirst("x-oss-security-token")) ? 200 : 403;
                answer = new byte[0];
                if (status == 200) {
                    objects.put(key, data);
                    x.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(Arrays.hashCode(data)) + "\"");
                    String callback = x.getRequestHeaders().getFirst("x-oss-callback");
                    answer = callback == null ? answer : callback(callback, key, data.length);
                }
            }
            if (status != 200) {
                answer = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>"
                        + (status == 403 ? "AccessDenied" : "NoSuchKey") + "</Code><Message>" + key
                        + "</Message></Error>").getBytes(StandardCharsets.UTF_8);
            }
            x.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(answer);
            }
        }

        private boolean issued(String key, String securityToken) {
            synchronized (db) {
                JsonObject upload = Route.find(db, "uploads", "object_key", key);
                return upload != null && upload.get("security_token").getAsString().equals(securityToken);
            }
        }

        private byte[] callback(String header, String key, int size) throws IOException {
            JsonObject callback = JsonParser.parseString(new String(Base64.getDecoder().decode(header),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            String body = callback.get("callbackBody").getAsString().replace("${bucket}", BUCKET)
                    .replace("${object}", key).replace("${size}", String.valueOf(size));
            HttpRequest request = HttpRequest.newBuilder(URI.create(callback.get("callbackUrl").getAsString()))
                    .header("Content-Type", callback.has("callbackBodyType")
                            ? callback.get("callbackBodyType").getAsString() : "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString(body)).build();
            try {
                return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofByteArray()).body();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
    }
}
