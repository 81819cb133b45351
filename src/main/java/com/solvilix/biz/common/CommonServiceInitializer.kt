package com.solvilix.biz.common

import initializer.ModuleInitializer

/** Common services: this program registers none. */
class CommonServiceInitializer : ModuleInitializer
