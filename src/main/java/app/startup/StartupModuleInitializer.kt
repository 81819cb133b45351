/*
 * Creates a StartupTask and calls its run method at module init.
 */
package app.startup

import android.content.Context
import initializer.ModuleInitializer

class StartupModuleInitializer : ModuleInitializer {
    override fun init(context: Context) {
        StartupTask().run()
    }
}
