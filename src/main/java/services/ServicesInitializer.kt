package services

import initializer.ModuleInitializer

/** The services module: this program has none to set up. */
class ServicesInitializer : ModuleInitializer
