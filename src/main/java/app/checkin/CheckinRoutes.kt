/*
 * Puts a new CheckinService into the given service locator, keyed by its own class.
 */
package app.checkin

import com.solvilix.biz.checkin.sdk.CheckinService
import service.ServiceLocator

/** The check-in module's services. */
class CheckinRoutes {
    fun register(services: ServiceLocator) {
        services.register(CheckinService::class.java, CheckinService())
    }
}
