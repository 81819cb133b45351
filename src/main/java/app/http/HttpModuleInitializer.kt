/*
 * Runs HttpSetup's init with the context when the module initializes.
 */
package app.http

import android.content.Context
import initializer.ModuleInitializer

class HttpModuleInitializer : ModuleInitializer {
    override fun init(context: Context) {
        HttpSetup.getInstance().init(context)
    }
}
