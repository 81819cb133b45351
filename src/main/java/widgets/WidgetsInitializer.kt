package widgets

import initializer.ModuleInitializer

/** The widgets module: this program has none to set up. */
class WidgetsInitializer : ModuleInitializer
