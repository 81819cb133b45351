package apiserver;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the stand-in WiseCards API server, standing in for the account server: the signed-in user's info and
 * logout, which ends the session (the user's token no longer signs in).
 */
final class AccountRoutes extends Route {
    AccountRoutes(JsonObject db) {
        super(db);
    }

    @Override
    Object answer(Request r) {
        JsonObject user = find("users", "id", r.userId());
        switch (r.method + " " + r.path) {
            case "GET user":
                JsonObject info = user.deepCopy();
                info.remove("token");
                return info;
            case "POST logout":
                user.remove("token");
                return Map.of("id", str(user, "id"));
            default:
                throw new Failure(404, "没有这个接口");
        }
    }
}
