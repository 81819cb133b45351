package com.solvilix.base.http.resp.v3;

import com.solvilix.base.http.Model;

import retrofit2.HttpException;

/**
 * A non-2xx API response on the rx path: its status and decoded {@link ErrorBody}; the message is the server's.
 */
public class RespException extends Exception {
    private final int mCode;
    private final ErrorBody mErrorBody;

    public RespException(HttpException e) {
        this(e, readErrorBody(e));
    }

    private RespException(HttpException e, ErrorBody body) {
        super(body != null && body.getMessage() != null ? body.getMessage() : e.getMessage(), e);
        mCode = e.code();
        mErrorBody = body;
    }

    private static ErrorBody readErrorBody(HttpException e) {
        try {
            return Model.gson().fromJson(e.response().errorBody().string(), ErrorBody.class);
        } catch (Exception ignored) {
            return null;
        }
    }

    public int getCode() {
        return mCode;
    }

    public ErrorBody getErrorBody() {
        return mErrorBody;
    }
}
