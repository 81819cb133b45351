package com.solvilix.biz.checkin.sdk

/** The check-in service; holds which app's check-ins these are. */
class CheckinService {
    @Volatile
    private var appType: String? = null

    fun setAppType(appType: String) {
        this.appType = appType
    }
}
