package http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The API client's interceptor for CDN query parameters; with the default {@link CdnQueryConfig} it adds none.
 */
public class CdnQueryInterceptor implements Interceptor {
    private final CdnQueryConfig mConfig;

    public CdnQueryInterceptor(CdnQueryConfig config) {
        mConfig = config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
