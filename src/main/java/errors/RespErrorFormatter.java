package errors;

import com.solvilix.base.http.resp.v3.ErrorBody;
import com.solvilix.base.http.resp.v3.RespException;

/**
 * The text to show the user for a failed API call.
 */
public final class RespErrorFormatter {

    private RespErrorFormatter() {
    }

    public static String format(RespException e) {
        ErrorBody body = e.getErrorBody();
        return body != null && body.getMessage() != null ? body.getMessage() : "请求失败（" + e.getCode() + "）";
    }
}
