package components

import initializer.ModuleInitializer

/** The components module: this program has none to set up. */
class ComponentsInitializer : ModuleInitializer
