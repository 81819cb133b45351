package tracking

import initializer.ModuleInitializer

/** Analytics: the server token is a placeholder, so events stay in the app's log (EventTracker). */
class TrackingInitializer(
    private val channel: String,
    private val serverUrl: String,
    private val project: String
) : ModuleInitializer
