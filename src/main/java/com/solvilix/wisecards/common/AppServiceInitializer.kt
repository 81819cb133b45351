package com.solvilix.wisecards.common

import initializer.ModuleInitializer

/** The app's own services: none beyond the other modules'. */
class AppServiceInitializer : ModuleInitializer
