package apiserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the speech evaluation service that recordings are posted to (POST hivoice/?header=…&body=…, the
 * audio as the request body). It can't score speech: it answers what it computes from what it received, the
 * audio's byte count and the header and body it was given.
 */
final class EvaluationRoutes extends Route {
    EvaluationRoutes(JsonObject db) {
        super(db);
    }

    @Override
    Object answer(Request r) {
        if (!r.method.equals("POST") || r.param("header") == null || r.param("body") == null) {
            throw new Failure(400, "需要 POST 录音和 header、body");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("audio_bytes", r.bytes().length);
        result.put("header", JsonParser.parseString(r.param("header")));
        result.put("body", JsonParser.parseString(r.param("body")));
        return result;
    }
}
