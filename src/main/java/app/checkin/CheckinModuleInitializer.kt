/*
 * Wires the check-in module in at init: it registers CheckinRoutes on the shared service locator,
 * passes the app type to the CheckinService taken from that same locator, and registers a
 * CheckinDelegate and the CheckinListener web handler.
 */
package app.checkin

import android.content.Context
import com.solvilix.biz.checkin.sdk.CheckinService
import com.solvilix.biz.common.utils.DelegateRegistry
import com.solvilix.biz.web.handler.CheckinListener
import com.solvilix.biz.web.handler.DefaultWebViewListener
import delegate.CheckinDelegate
import initializer.ModuleInitializer
import service.ServiceLocator as ServiceManager

class CheckinModuleInitializer(private val appType: String) : ModuleInitializer {
    override fun init(context: Context) {
        CheckinRoutes().register(ServiceManager.getInstance())
        ServiceManager.getInstance().getService(CheckinService::class.java).setAppType(appType)
        DelegateRegistry.register(CheckinDelegate())
        DefaultWebViewListener.register(CheckinListener::class.java)
    }
}
