/*
 * Holds a string result code with a message. "1000" counts as success, "0000" as failure, and any
 * other code, including null, as neither.
 */
package app.result;

import androidx.annotation.RestrictTo;

import com.solvilix.biz.common.BaseModel;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class StringCodeResult extends BaseModel {

    private String code;
    private String message;

    public StringCodeResult(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 是否成功
     *
     * @return 是否成功
     */
    public boolean isSuccess() {
        // Calling equals on the literal keeps a null code from throwing.
        return "1000".equals(code);
    }

    /**
     * 是否失败
     *
     * @return 是否失败
     */
    public boolean isFailed() {
        return "0000".equals(code);
    }
}
