package cache

import initializer.ModuleInitializer

/** The cache module's size limit in MB. */
class CacheInitializer(private val maxSizeMb: Int) : ModuleInitializer
