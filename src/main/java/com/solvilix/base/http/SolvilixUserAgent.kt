package com.solvilix.base.http

/** The User-Agent the API client sends (set up by NetworkInitializer; null before). */
object SolvilixUserAgent {
    @JvmStatic
    fun get(): String? = SBClient.sUserAgent
}
