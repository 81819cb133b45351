package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the stand-in WiseCards API server: the log collector that web pages post to (webview/log?api=log/…).
 * POST keeps the JSON body under its path; GET answers what was posted there.
 */
final class LogRoutes extends Route {
    LogRoutes(JsonObject db) {
        super(db);
        db.add("logs", new JsonObject());
    }

    @Override
    Object answer(Request request) {
        JsonObject logs = db.getAsJsonObject("logs");
        if (!logs.has(request.path)) {
            logs.add(request.path, new JsonArray());
        }
        JsonArray entries = logs.getAsJsonArray(request.path);
        if (request.method.equals("POST")) {
            entries.add(request.body());
            return Map.of("count", entries.size());
        }
        return entries;
    }
}
