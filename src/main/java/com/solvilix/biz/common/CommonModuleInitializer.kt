package com.solvilix.biz.common

import android.content.Context
import com.solvilix.biz.common.utils.StorageUtils
import initializer.ModuleInitializer

/** Gives the common helpers the application context. */
class CommonModuleInitializer : ModuleInitializer {
    override fun init(context: Context) {
        StorageUtils.init(context)
    }
}
