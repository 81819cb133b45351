package com.solvilix.base.http.resp.v3.sb;

import android.content.Context;

import com.solvilix.base.http.resp.v3.HostEnv;
import com.solvilix.base.http.resp.v3.RespException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * Subscribes to an rx API call for its handler. An HTTP error reaches the handler as a {@link RespException},
 * after a 401 or 427 has gone to the HostEnv handlers.
 */
public final class SBRespController<T> extends Subscriber<T> {
    private final SBRespHandler<T> mHandler;

    private SBRespController(SBRespHandler<T> handler) {
        mHandler = handler;
    }

    public static <T> SBRespController<T> create(Context context, SBRespHandler<T> handler) {
        return new SBRespController<>(handler);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(T result) {
        mHandler.onSuccess(result);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            RespException error = new RespException((HttpException) e);
            for (SBRespHandler<?> handler : HostEnv.getSBRespHandlers()) {
                if (error.getCode() == 401 ? handler.on401(error) : error.getCode() == 427 && handler.on427(error)) {
                    break;
                }
            }
            e = error;
        }
        mHandler.onFailure(e);
    }
}
