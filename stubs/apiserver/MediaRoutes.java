package apiserver;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the stand-in WiseCards API server, standing in for the media upload server: a signed-in user posts a file
 * (POST media/files) and gets its media key; GET media/files/{key} answers the file's text.
 */
final class MediaRoutes extends Route {
    MediaRoutes(JsonObject db) {
        super(db);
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
        throw new Failure(404, "没有这个文件");
    }
}
