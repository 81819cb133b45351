package plugins

import initializer.ModuleInitializer

/** The plugins module: this program has none to set up. */
class PluginsInitializer : ModuleInitializer
