package initializer;

import android.content.Context;

/**
 * 启动时由 BootLoader 依次运行的模块
 */
public interface ModuleInitializer {

    /** 应用启动时运行 */
    default void init(Context context) {
    }

    /** 用户同意隐私协议后运行 */
    default void initWhenPrivacyAccepted(Context context) {
    }
}
