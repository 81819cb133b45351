package com.solvilix.base.http.resp.v3.sb;

import com.solvilix.base.http.resp.v3.RespException;

/**
 * What to do with an rx API call's result. Handlers added to HostEnv also answer 401 and 427 responses:
 * true means handled, and the next handlers are not asked.
 */
public class SBRespHandler<T> {

    public void onSuccess(T result) {
    }

    public void onFailure(Throwable e) {
    }

    public boolean on401(RespException e) {
        return false;
    }

    public boolean on427(RespException e) {
        return false;
    }
}
