package com.solvilix.base.http

import android.content.Context
import com.solvilix.lib.runtime.service.network.NetWorkMonitor
import initializer.ModuleInitializer

/**
 * Sets up the API client (SBClient) from [config]; the package name goes into its User-Agent.
 */
class NetworkInitializer(private val config: NetworkConfig, private val packageName: String) : ModuleInitializer {
    override fun init(context: Context) {
        NetWorkMonitor.getInstance().init(context)
        SBClient.configure(config, packageName)
    }

    override fun initWhenPrivacyAccepted(context: Context) {
        // Reports earlier days' DNS statistics as tracking events, so it waits for consent.
        DnsStatistics.initialize(context)
    }

    companion object {
        fun createDefaultNetworkConfig(): NetworkConfig = NetworkConfig()
    }
}
