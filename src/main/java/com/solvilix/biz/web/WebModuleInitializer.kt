package com.solvilix.biz.web

import initializer.ModuleInitializer

/** The web module: its default listeners and page are built into DefaultWebViewListener and WebPageActivity. */
class WebModuleInitializer : ModuleInitializer
