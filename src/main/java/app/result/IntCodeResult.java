/*
 * Holds an integer result code with a message and classifies it: 0 means success, -2 means
 * cancelled, and any other code is neither.
 */
package app.result;

import androidx.annotation.RestrictTo;

import com.solvilix.biz.common.BaseModel;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class IntCodeResult extends BaseModel {
    private int code;
    private String message;

    public IntCodeResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 是否被取消
     *
     * @return 是否被取消
     */
    public boolean isCancelled() {
        return code == -2;
    }

    /**
     * 结果是否为成功
     *
     * @return 结果
     */
    public boolean isOk() {
        // Cancellation isn't success, so a -2 result returns false here.
        return code == 0;
    }
}
