package tools

import initializer.ModuleInitializer

/** The tools module: this program has none to set up. */
class ToolsInitializer : ModuleInitializer
