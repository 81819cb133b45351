package com.solvilix.wisecards.common

import initializer.ModuleInitializer

/** The app's own module set-up: nothing beyond the other modules. */
class AppModuleInitializer : ModuleInitializer
