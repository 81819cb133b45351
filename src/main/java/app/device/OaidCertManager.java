/*
 * Keeps the OAID SDK certificate in preferences and refreshes it from a remote file named after
 * the app's package. fetchCert builds the URL and starts an asynchronous OkHttp request.
 * CertDownloadCallback reads the body as text and overwrites the stored cert only when the text is
 * non-empty. The shared OkHttpClient is created lazily with a 1 MiB (1,048,576-byte) on-disk HTTP
 * cache. Readers see a refreshed cert on a later getCachedCert call, not on the one made when the
 * download started.
 */
package app.device;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import logging.Logger;
import app.storage.PreferenceStore;
import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OaidCertManager {

    /**
     * 从缓存获取当前证书（如果不存在则返回 null）
     */
    @Nullable
    public static String getCachedCert(Context context) {
        return PreferenceStore.getString(context, "BAY_OAID_CERT", null);
    }

    public static void clearCache(Context context) {
        // After removal, getCachedCert returns null until a download succeeds again.
        PreferenceStore.remove(context, "BAY_OAID_CERT");
    }

    /**
     * 触发后台证书刷新（异步）
     */
    public static void fetchCert(Context context) {
        // Returns as soon as the request is queued, so a getCachedCert call made straight
        // afterwards still sees the previous value.
        String certUrl = "https://assets.cdn.example/oaid/" + context.getPackageName() + ".cert.pem";
        refreshCert(context, certUrl);
    }

    /**
     * Declared volatile so the double-checked creation below publishes a fully built client to
     * other threads.
     */
    private static volatile OkHttpClient httpClient;

    /**
     * OkHttpClient 懒加载
     *
     * @return OkHttpClient
     */
    private static OkHttpClient getHttpClient(Context context) {
        if (httpClient == null) {
            synchronized (OaidCertManager.class) {
                // The second check inside the lock stops two threads from each building a client.
                if (httpClient == null) {
                    // 1 MB HTTP response cache
                    httpClient = new OkHttpClient.Builder()
                            .cache(new Cache(new File(context.getFilesDir(), "BAY_OAID_CERT"), 1024 * 1024))
                            .build();
                }
            }
        }
        return httpClient;
    }

    /**
     * 异步从远程 URL 下载证书并保存到本地缓存（fire-and-forget）。
     * 可在主线程安全调用；回调在 OkHttp 的 Dispatcher 线程执行。
     */
    private static void refreshCert(Context context, String certUrl) {
        try {
            OkHttpClient client = getHttpClient(context);
            Request request = new Request.Builder().url(certUrl).build();
            // enqueue runs the call on OkHttp's dispatcher threads, so this method doesn't block
            // on the network.
            client.newCall(request).enqueue(new CertDownloadCallback(context));
        } catch (Exception e) {
            // Catches only errors raised while building or queuing the request, such as an invalid
            // URL; network failures arrive in onFailure instead.
            Logger.error("OAIDCertManager", "Failed to start cert refresh request", e);
        }
    }

    private static class CertDownloadCallback implements Callback {
        private final Context appContext;

        public CertDownloadCallback(Context appContext) {
            this.appContext = appContext;
        }

        private @Nullable String readBody(ResponseBody body) throws IOException {
            try (InputStream is = body.byteStream();
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line terminators, so each line is rejoined with a newline. A
                    // body that ends without one still gets one, and CRLF endings become LF.
                    sb.append(line).append("\n");
                }
                return sb.toString();
            }
        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            // Only logs; the stored cert is left as it was.
            Logger.warn("OAIDCertManager", "Failed to download cert: " + e.getMessage());
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
            // Non-2xx responses leave the stored cert unchanged.
            if (!response.isSuccessful()) {
                Logger.warn("OAIDCertManager", "Cert download failed with code: " + response.code());
                return;
            }
            ResponseBody body = response.body();
            if (body == null) {
                Logger.warn("OAIDCertManager", "Cert response body is null");
                return;
            }
            try {
                String certString = readBody(body);
                // 保存证书
                if (certString != null && !certString.isEmpty()) {
                    PreferenceStore.putString(appContext, "BAY_OAID_CERT", certString);
                    Logger.info("OAIDCertManager", "Cert refreshed successfully");
                } else {
                    Logger.warn("OAIDCertManager", "Downloaded cert is empty");
                }
            } catch (Exception e) {
                Logger.error("OAIDCertManager", "Failed to process cert response", e);
            } finally {
                // Closes the body whether reading or saving succeeded or threw.
                body.close();
            }
        }
    }
}
