/*
 * Adapts Retrofit service methods that return Call<T> so that enqueue runs the request blocking on
 * an RxJava io thread and then hands the result to the Callback. The callback runs on the Android
 * main thread unless the method carries @SkipCallbackExecutor. The factory finds the body type and
 * wraps each created Call in RxCallbackCall. Every other Call operation is forwarded unchanged to
 * the wrapped call.
 */
package com.solvilix.base.http;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.android.schedulers.AndroidSchedulers;

import okhttp3.Request;

import okio.Timeout;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.CallAdapter.Factory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.SkipCallbackExecutor;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

class BayCallAdapterFactory extends CallAdapter.Factory {

    private static boolean isSkipCallbackExecutor(Annotation[] annotations) {
        for (Annotation a : annotations) {
            if (SkipCallbackExecutor.class.isInstance(a)) return true;
        }
        return false;
    }

    @Nullable
    @Override
    public CallAdapter<?, ?> get(final Type returnType, final Annotation[] annotations, Retrofit retrofit) {

        // Returning null tells Retrofit this factory does not handle the return type, so Retrofit
        // moves on to the next registered factory; only Call is claimed here.
        if (Factory.getRawType(returnType) != Call.class) {
            return null;
        }
        // A raw Call with no type argument gives no body type to convert, so it is also declined.
        if (!(returnType instanceof ParameterizedType)) {
            return null;
        }
        // This is the body type Retrofit's converter must produce: for Call<User> it is User, and
        // for Call<? extends User> it is the upper bound User.
        final Type responseType = Factory.getParameterUpperBound(0, (ParameterizedType) returnType);

        return new CallAdapter<Object, Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override public Call<Object> adapt(Call<Object> call) {
                // The flag is true when callbacks must be moved to the main thread.
                return new RxCallbackCall<>(call, !isSkipCallbackExecutor(annotations));
            }
        };
    }

    static final class RxCallbackCall<T> implements Call<T> {

        private final Call<T> delegate;
        /**
         * When true, the Observable switches to the main thread before the callback runs; when
         * false, the callback runs on the io scheduler thread that executed the request.
         */
        private final boolean mSyncOnMainThread;

        public RxCallbackCall(Call<T> delegate, boolean syncOnMainThread) {
            this.delegate = delegate;
            mSyncOnMainThread = syncOnMainThread;
        }

        @Override public void enqueue(final Callback<T> callback) {

            if (callback == null) throw new NullPointerException("callback == null");

            // The request runs blocking inside the subscribe body, and subscribeOn moves that body
            // to the io scheduler, so enqueue returns without waiting. Any throwable from execute,
            // including IOException, goes to onError and from there to onFailure.
            Observable<Response<T>> observable = Observable
                    .create(new Observable.OnSubscribe<Response<T>>() {
                    @Override public void call(Subscriber<? super Response<T>> subscriber) {
                        try {
                            subscriber.onStart();
                            //on io thread
                            subscriber.onNext(delegate.execute());
                            subscriber.onCompleted();
                        } catch (Throwable t) {
                            subscriber.onError(t);
                        }
                    }
                })
                .subscribeOn(Schedulers.io());
            if (mSyncOnMainThread)
                observable = observable.observeOn(AndroidSchedulers.mainThread());
            // Each enqueue builds and subscribes a new Observable and keeps no Subscription, so
            // cancel reaches the request only through the wrapped call.
            observable.subscribe(new Subscriber<Response<T>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(RxCallbackCall.this, e);
                    }

                    @Override
                    public void onNext(Response<T> response) {
                        // A cancel that lands after execute has returned still reports a failure
                        // instead of the response.
                        if (delegate.isCanceled()) {
                            // Emulate OkHttp's behavior of throwing/delivering an IOException on cancellation.
                            callback.onFailure(RxCallbackCall.this, new IOException("Canceled"));
                        } else {
                            callback.onResponse(RxCallbackCall.this, response);
                        }
                    }
                });
        }

        /**
         * Synchronous execution skips the Rx path entirely and runs on the caller's thread.
         */
        @Override public Response<T> execute() throws IOException {
            return delegate.execute();
        }

        @Override public void cancel() {
            delegate.cancel();
        }

        @Override public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @SuppressWarnings("CloneDoesntCallSuperClone") // Performing deep clone.
        @Override public Call<T> clone() {
            // The clone keeps the same thread-switching flag, so a retried call delivers its
            // callback on the same kind of thread as the first.
            return new RxCallbackCall<>(delegate.clone(), mSyncOnMainThread);
        }

        @Override public Request request() {
            return delegate.request();
        }

        @Override public Timeout timeout() {
            return delegate.timeout();
        }
    }
}
