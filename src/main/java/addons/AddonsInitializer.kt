package addons

import initializer.ModuleInitializer

/** The add-ons module: this program has none to set up. */
class AddonsInitializer : ModuleInitializer
