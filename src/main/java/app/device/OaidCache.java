/*
 * Persists the three identifiers OAID, VAID and AAID in preferences under fixed keys and reads
 * them back. saveCache writes all three. loadCache returns them bundled in a CachedOaid with a
 * flag saying whether anything was found, and getCachedOaid reads only the OAID key. Storage
 * errors are logged and swallowed, so loadCache always returns an object.
 */
package app.device;

import android.content.Context;

import androidx.annotation.Nullable;

import logging.Logger;
import app.storage.PreferenceStore;

public class OaidCache {

    private final Context appContext;

    public OaidCache(Context context) {
        // Keeps the application context, so the cache doesn't hold on to an Activity.
        this.appContext = context.getApplicationContext();
    }

    /**
     * 从缓存中获取 OAID（仅 OAID，不包括 VAID 和 AAID）
     *
     * @return 缓存的 OAID 或 null
     */
    @Nullable
    public String getCachedOaid() {
        return PreferenceStore.getString(appContext, "BAY_OAID_CACHE", null);
    }

    /**
     * 从缓存加载 OAID/VAID/AAID
     *
     * @return CachedOaid 对象，包含缓存的 IDs
     */
    public CachedOaid loadCache() {
        try {
            String cachedOaid = PreferenceStore.getString(appContext, "BAY_OAID_CACHE", null);
            String cachedVaid = PreferenceStore.getString(appContext, "BAY_VAID_CACHE", null);
            String cachedAaid = PreferenceStore.getString(appContext, "BAY_AAID_CACHE", null);

            // One stored value is enough. With only VAID saved, the result has loadedFromCache
            // true but a null oaid, so callers must null-check each field.
            if (cachedOaid != null || cachedVaid != null || cachedAaid != null) {
                Logger.info("OAIDCache", "Loaded OAID from cache: " + cachedOaid);
                return new CachedOaid(cachedOaid, cachedVaid, cachedAaid, true);
            }
        } catch (Exception e) {
            Logger.error("OAIDCache", "Failed to load from cache", e);
        }
        // Reached both when nothing is stored and after a read error; the caller can't tell the
        // two cases apart.
        return new CachedOaid(null, null, null, false);
    }

    /**
     * 保存 OAID/VAID/AAID 到缓存
     *
     * @param oaid OAID 字符串
     * @param vaid VAID 字符串
     * @param aaid AAID 字符串
     */
    public void saveCache(String oaid, String vaid, String aaid) {
        try {
            PreferenceStore.putString(appContext, "BAY_OAID_CACHE", oaid);
            PreferenceStore.putString(appContext, "BAY_VAID_CACHE", vaid);
            PreferenceStore.putString(appContext, "BAY_AAID_CACHE", aaid);
            Logger.info("OAIDCache", "OAID saved to cache successfully");
        } catch (Exception e) {
            Logger.error("OAIDCache", "Failed to save to cache", e);
        }
    }

    /**
     * 缓存的 OAID 信息容器
     */
    public static class CachedOaid {
        /**
         * OAID 字符串
         */
        public final String oaid;
        /**
         * This field and the next may be null even when loadedFromCache is true.
         */
        public final String vaid;
        public final String aaid;
        /**
         * 是否从缓存加载
         */
        public final boolean loadedFromCache;

        public CachedOaid(String oaid, String vaid, String aaid, boolean loadedFromCache) {
            this.oaid = oaid;
            this.vaid = vaid;
            this.aaid = aaid;
            this.loadedFromCache = loadedFromCache;
        }
    }
}
