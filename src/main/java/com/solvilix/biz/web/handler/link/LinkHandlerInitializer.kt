package com.solvilix.biz.web.handler.link

import initializer.ModuleInitializer

/** Link handlers: this program registers none. */
class LinkHandlerInitializer : ModuleInitializer
