package com.solvilix.base.http;

import android.content.Context;
import android.os.Build;

import com.solvilix.base.http.cookiestore.PersistentCookieStore;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The API client: Retrofit (suspend, Call and rx methods, JSON by {@link Model#gson()}) on one OkHttp client that
 * sends and keeps the API's cookies, the signed-in session among them.
 */
public class SBClient {

    /** The API host, from the system property wisecards.api.url (runs and tests point it at 127.0.0.1). */
    public static final String BASE_API_URL = System.getProperty("wisecards.api.url", "https://api.vendor.example/");

    private static NetworkConfig sConfig = new NetworkConfig();
    static String sUserAgent;
    private static SBClient sInstance;

    private final Retrofit mClient;

    private SBClient(Context context, NetworkConfig config, String userAgent) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().cookieJar(PersistentCookieStore.getIntance(context));
        if (config.ipv4First) {
            builder.dns(new IPv4FirstDns(context));
        }
        if (userAgent != null) {
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build()));
        }
        for (Interceptor interceptor : config.interceptors) {
            builder.addInterceptor(interceptor);
        }
        mClient = new Retrofit.Builder()
                .baseUrl(BASE_API_URL)
                .client(builder.build())
                .addCallAdapterFactory(new BayCallAdapterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(Model.gson()))
                .build();
    }

    /** Sets up the client that the next getInstance builds (NetworkInitializer). */
    static synchronized void configure(NetworkConfig config, String packageName) {
        sConfig = config;
        sUserAgent = packageName + " Android/" + Build.VERSION.RELEASE;
        sInstance = null;
    }

    public static synchronized SBClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SBClient(context.getApplicationContext(), sConfig, sUserAgent);
        }
        return sInstance;
    }

    /** The same client: the suspend (v3) interfaces and the rx ones share it. */
    public static SBClient getInstanceV3(Context context) {
        return getInstance(context);
    }

    public Retrofit getClient() {
        return mClient;
    }
}
