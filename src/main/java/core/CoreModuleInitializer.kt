package core

import initializer.ModuleInitializer

/** The core module: nothing of it needs setting up in this program. */
class CoreModuleInitializer : ModuleInitializer
