// Stand-in for the JPush Android client's cn.jpush.android.api.JPushMessage (an alias/tag operation result).
package cn.jpush.android.api;

/**
 * Only sequence, error code and alias; JPush's also carries tags.
 */
public class JPushMessage {
    private int sequence;
    private int errorCode;
    private String alias;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
