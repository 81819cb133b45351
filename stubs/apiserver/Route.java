package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in WiseCards API server: the handler of one path prefix. It answers from the server's state
 * (the seed file's tables, changed by requests) as JSON; errors go out as {"message": …} with their status.
 */
abstract class Route implements HttpHandler {
    final JsonObject db;

    Route(JsonObject db) {
        this.db = db;
    }

    /** The object sent with status 200; a {@link Failure} is sent as an error. */
    abstract Object answer(Request request);

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object body;
        try {
            synchronized (db) {
                body = answer(new Request(exchange));
            }
        } catch (Failure e) {
            status = e.status;
            body = e.errors == null ? Map.of("message", e.getMessage()) : Map.of("message", e.getMessage(), "errors", e.errors);
        } catch (RuntimeException e) {
            status = 400;
            body = Map.of("message", "请求有误：" + e);
        }
        byte[] bytes = ApiServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    List<JsonObject> rows(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : db.getAsJsonArray(table)) {
            rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    /** The first row whose field has the value, or null. */
    JsonObject find(String table, String field, String value) {
        return find(db, table, field, value);
    }

    /** The first row of db's table whose field has the value, or null; for handlers that are not routes. */
    static JsonObject find(JsonObject db, String table, String field, String value) {
        for (JsonElement element : db.getAsJsonArray(table)) {
            JsonObject row = element.getAsJsonObject();
            if (value != null && value.equals(str(row, field))) {
                return row;
            }
        }
        return null;
    }

    static String str(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static final class Failure extends RuntimeException {
        final int status;
        /** Per-field errors, or null */
        final Object errors;

        Failure(int status, String message) {
            this(status, message, null);
        }

        Failure(int status, String message, Object errors) {
            super(message);
            this.status = status;
            this.errors = errors;
        }
    }

    final class Request {
        final String method;
        /** The path after the route's prefix */
        final String path;
        private final Map<String, String> query = new HashMap<>();
        private final HttpExchange exchange;

        Request(HttpExchange exchange) {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }

        /** A query parameter; null when absent or empty. */
        String param(String name) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? null : value;
        }

        int intParam(String name, int def) {
            String value = param(name);
            return value == null ? def : Integer.parseInt(value);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** This server's base URL as the client reached it */
        String base() {
            return "http://" + header("Host") + "/";
        }

        byte[] bytes() {
            try {
                return exchange.getRequestBody().readAllBytes();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        JsonObject body() {
            return JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        }

        /** The body as text */
        String text() {
            return new String(bytes(), StandardCharsets.UTF_8);
        }

        /** The id of the user whose token the auth_token cookie carries; 401 without a known one. */
        String userId() {
            for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
                for (String cookie : header.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    JsonObject user = pair[0].equals("auth_token") && pair.length == 2 ? find("users", "token", pair[1]) : null;
                    if (user != null) {
                        return str(user, "id");
                    }
                }
            }
            throw new Failure(401, "请先登录");
        }
    }
}
