package features

import initializer.ModuleInitializer

/** The features module: this program has none to set up. */
class FeaturesInitializer : ModuleInitializer
