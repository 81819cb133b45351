/*
 * Static front for the OAID identifier SDK. It serves IDs from memory, falls back to persisted
 * values and refreshes them in the background. init creates the OaidCache and loads any stored IDs
 * at once. It then starts a thread that initialises the certificate and then the SDK, and results
 * reach the registered OaidCallback through notifySuccess or notifyFailure. All state is static,
 * and the volatile fields let the caller's thread and the init thread share it. The native library
 * is loaded when the class is first used.
 */
package app.device;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bun.miitmdid.core.MdidSdkHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;

public class OaidSdk {

    /**
     * Set only after the certificate step succeeds and InitSdk returns, so a certificate failure
     * leaves later init calls free to run again.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    private static volatile String oaid;
    private static volatile String vaid;
    private static volatile String aaid;
    /**
     * Holds at most one callback; setCallback replaces it, and notifications sent while it is null
     * are dropped.
     */
    private static volatile OaidCallback callback = null;
    private static volatile OaidCache cache = null;

    static {
        // Running in the static initializer means the library load is attempted before any method
        // can reach the SDK. A load failure is logged, not rethrown.
        loadNativeLibrary();
    }

    /**
     * 获取缓存的 OAID（如果未初始化则立即返回）
     *
     * @return 缓存的 OAID 或 null
     */
    @Nullable
    public static String getOaid() {
        if (oaid != null) {
            return oaid;
        }
        // Before init, cache is null, so this returns null even if IDs were stored by an earlier
        // run.
        if (cache != null) {
            String cachedOaid = cache.getCachedOaid();
            if (cachedOaid != null) {
                // Memoises the stored OAID so later calls skip the preference read.
                oaid = cachedOaid;
                Logger.info("OAID", "Retrieved OAID from cache: " + cachedOaid);
                return cachedOaid;
            }
        }
        return null;
    }

    /**
     * 初始化证书
     *
     * @param context 应用上下文
     * @param cert    证书字符串
     * @return 证书是否初始化成功
     */
    private static boolean initCert(@NonNull final Context context, final String cert) {
        try {
            // The download is asynchronous, so the next line reads a cert saved by an earlier
            // refresh, falling back to the supplied cert when none is stored.
            OaidCertManager.fetchCert(context);
            String currentCert = OaidCertManager.getCachedCert(context);
            currentCert = currentCert != null ? currentCert : cert;

            boolean certInitResult = MdidSdkHelper.InitCert(context, currentCert);
            if (!certInitResult) {
                // 证书初始化失败
                Logger.warn("OAID", "Init cert failed");

                // Dropping the stored cert makes the next init fall back to the cert passed in,
                // unless a refresh saves another one first.
                OaidCertManager.clearCache(context);
                notifyFailure();
                return false;
            }
        } catch (Exception e) {
            // 加载cert失败
            Logger.error("OAID", "Certificate init failed", e);
            notifyFailure();
            return false;
        }
        return true;
    }

    private static int initSdk(@NonNull Context context) {
        OaidIdentifierListener.OaidListener oaidListener = new OaidIdentifierListener.OaidListener() {
            @Override
            public void onSucceeded(String newOaid, String newVaid, String newAaid) {
                oaid = newOaid;
                vaid = newVaid;
                aaid = newAaid;
                notifySuccess(newOaid);
            }

            @Override
            public void onFailed() {
                notifyFailure();
            }
        };
        // The listener gets the cache set by init, so IDs it receives are persisted; the SDK's
        // return code goes back to doInit.
        return MdidSdkHelper.InitSdk(context, false, new OaidIdentifierListener(cache, oaidListener));
    }

    /**
     * 异步初始化 OAID SDK（不阻塞主线程）
     * 内部创建后台线程，实际加载逻辑在 initInBackground 中串行执行
     *
     * @param context 应用上下文
     * @param cert    证书字符串
     */
    public static synchronized void init(@NonNull final Context context, final String cert) {
        if (initialized.get()) {
            Logger.info("OAID", "SDK already loaded");
            return;
        }

        // 立即初始化缓存并加载缓存值（如果可用）
        cache = new OaidCache(context);
        // Stored IDs are loaded synchronously, so getOaid can answer before the background work
        // finishes.
        loadCachedIds();

        // 后台初始化，创建单独线程执行 initInBackground
        Thread bgThread = new Thread(() -> initInBackground(context, cert), "oaid-init-thread");
        // The thread isn't kept; outcomes come back only through the callback.
        bgThread.start();
    }

    private static boolean isRetryableError(int result) {
        // Only these two results skip the immediate failure notice in doInit; any other result
        // triggers notifyFailure.
        return result == 1008610 ||
                result == 1008614;
    }

    /**
     * 后台执行初始化逻辑（在同一线程中先加载 cert 再加载 sdk）
     *
     * @param context 应用上下文
     * @param cert    证书字符串
     */
    private static void initInBackground(@NonNull Context context, final String cert) {
        doInit(context, cert);
    }

    /**
     * 从 OaidCache 加载缓存的 OAID 并做日志记录
     */
    private static void loadCachedIds() {
        if (cache == null) return;
        OaidCache.CachedOaid cached = cache.loadCache();
        // All three are copied only when at least one was stored, so a miss doesn't overwrite IDs
        // already in memory.
        if (cached.loadedFromCache) {
            oaid = cached.oaid;
            vaid = cached.vaid;
            aaid = cached.aaid;
            Logger.info("OAID", "Loaded OAID from cache: " + cached.oaid);
        }
    }

    private static void loadNativeLibrary() {
        try {
            System.loadLibrary("msaoaidsec");
        } catch (Throwable t) {
            Logger.warn("OAID", "Failed to load native library: " + t.getMessage());
        }
    }

    /**
     * 通知等待者当前已缓存的 OAID（或 null）
     */
    private static void notifyFailure() {
        // Read once into a local, so a concurrent setCallback can't swap the callback between the
        // null check and the call.
        OaidCallback current = callback;
        if (current != null) {
            // Even on failure the stored OAID is handed over, so a caller may still get a usable
            // ID, or null if init never created the cache.
            current.onFailed(cache != null ? cache.getCachedOaid() : null);
        }
    }

    private static void notifySuccess(String newOaid) {
        OaidCallback current = callback;
        if (current != null) {
            current.onSucceeded(newOaid);
        }
    }

    /**
     * 在后台线程中执行真正的加载逻辑（不阻塞主线程）
     */
    private static void doInit(@NonNull Context context, final String cert) {
        try {
            // initCert has already sent the failure notice when it returns false.
            if (!initCert(context, cert)) {
                return;
            }

            int result = initSdk(context);
            // Set whatever result code comes back, so any later init call returns early.
            initialized.set(true);
            Logger.info("OAID", "OAID sdk init result: " + result);
            if (!isRetryableError(result)) {
                // 结果不是 1008610 / 1008614 时，通知当前缓存的 OAID（可能为 null）
                notifyFailure();
            }
        } catch (Throwable t) {
            // Throwable is caught so errors such as a failed native link also end in notifyFailure
            // instead of ending the thread unreported.
            Logger.error("OAID", "OAID sdk init exception: " + t.getMessage(), t);
            notifyFailure();
        }
    }

    public static synchronized void setCallback(OaidCallback callback) {
        // Replaces any earlier callback; a result that was already delivered isn't replayed to the
        // new one.
        OaidSdk.callback = callback;
    }

    public interface OaidCallback {
        void onSucceeded(String oaid);

        void onFailed(@Nullable String oaid);
    }
}
