/*
 * Adapts the identifier SDK's IIdentifierListener to a simpler success/failure callback. When the
 * SDK calls onSupport, the supplier is checked first. The three IDs are then read, logged, saved
 * to the OaidCache and passed to OaidListener.onSucceeded. An absent or unsupported supplier, or
 * any exception, ends in onFailed instead. Both the cache and the callback may be null, and are
 * then skipped.
 */
package app.device;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import logging.Logger;

public class OaidIdentifierListener implements IIdentifierListener {

    public interface OaidListener {
        void onSucceeded(String oaid, String vaid, String aaid);

        void onFailed();
    }

    private final OaidCache cache;
    private final OaidListener callback;

    public OaidIdentifierListener(OaidCache cache, OaidListener callback) {
        this.cache = cache;
        this.callback = callback;
    }

    private void logIds(String oaid, String vaid, String aaid) {
        Logger.info("OAIDIdentifierListener", "OAID: " + oaid);
        Logger.info("OAIDIdentifierListener", "VAID: " + vaid);
        Logger.info("OAIDIdentifierListener", "AAID: " + aaid);
    }

    /**
     * 检查并处理空的 supplier 或当前设备不支持 OAID 的情况
     *
     * @return 如果 supplier 有效且支持，返回 true；否则返回 false
     */
    private boolean checkSupplier(IdSupplier idSupplier) {
        // Failure is reported here, so onSupport simply returns when this yields false and doesn't
        // call onFailed a second time.
        if (idSupplier == null) {
            Logger.info("OAIDIdentifierListener", "idSupplier is null");
            if (callback != null) {
                callback.onFailed();
            }
            return false;
        }
        // 判断是否支持OAID/AAID：
        Logger.info("OAIDIdentifierListener", "OAID init listener, isSupported: " + idSupplier.isSupported());
        if (!idSupplier.isSupported()) {
            if (callback != null) {
                callback.onFailed();
            }
            return false;
        }

        // 记录是否限制获取
        Logger.info("OAIDIdentifierListener", "OAID init listener, isLimited: " + idSupplier.isLimited());

        // isLimited is only logged; a limited supplier still counts as valid and its IDs are read.
        return true;
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        try {
            if (!checkSupplier(idSupplier)) {
                return;
            }

            String oaid = idSupplier.getOAID();
            String vaid = idSupplier.getVAID();
            String aaid = idSupplier.getAAID();
            logIds(oaid, vaid, aaid);

            if (cache != null) {
                // Saved before the callback runs, so the stored values are already updated when
                // onSucceeded is called.
                cache.saveCache(oaid, vaid, aaid);
            }

            if (callback != null) {
                callback.onSucceeded(oaid, vaid, aaid);
            }
        } catch (Exception e) {
            // This also catches exceptions thrown by onSucceeded itself, so a failing success
            // handler is followed by onFailed.
            Logger.error("OAIDIdentifierListener", "OnSupport listener exception", e);
            // 调用失败回调
            if (callback != null) {
                callback.onFailed();
            }
        }
    }
}
