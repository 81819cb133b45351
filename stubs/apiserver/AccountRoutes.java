package apiserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in WiseCards API server, standing in for the account server: the signed-in user's info, logout,
 * which ends the session (the user's token no longer signs in), and POST account/jverify_bind, which binds the phone
 * number that a one-click login token stands for to the signed-in user and answers the user. The token is read the
 * way the one-click SDK stand-in issues it (the number in Base64); one that is no mobile number is refused (422)
 * with per-field errors.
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
                return withoutToken(user);
            case "POST logout":
                user.remove("token");
                return Map.of("id", str(user, "id"));
            case "POST jverify_bind":
                String phone = new String(Base64.getDecoder().decode(str(r.body(), "token")), StandardCharsets.UTF_8);
                if (!phone.matches("1\\d{10}")) {
                    throw new Failure(422, "手机号验证失败", Map.of("token", List.of("无法识别的本机号码凭证")));
                }
                user.addProperty("phone", phone);
                return withoutToken(user);
            default:
                throw new Failure(404, "没有这个接口");
        }
    }

    private static JsonObject withoutToken(JsonObject user) {
        JsonObject answer = user.deepCopy();
        answer.remove("token");
        return answer;
    }
}
