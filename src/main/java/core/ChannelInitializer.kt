package core

import initializer.ModuleInitializer

/** The distribution channel of this build. */
class ChannelInitializer(private val channel: String) : ModuleInitializer
