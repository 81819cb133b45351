package appinfo

import initializer.ModuleInitializer

/** The app's display name, slogan and icon. */
class AppInfoInitializer(
    private val appName: String,
    private val slogan: String,
    private val iconUrl: String
) : ModuleInitializer
