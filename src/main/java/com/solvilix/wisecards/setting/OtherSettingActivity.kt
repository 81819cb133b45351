/*
 * Runs the cache cleanup for this settings screen. A coroutine tied to the activity lifecycle
 * shows a progress dialog, does every deletion on the IO dispatcher, then shows a toast back on
 * the caller's dispatcher. Each directory is deleted through deletePath, which catches its own
 * exceptions, so one failing path does not stop the rest. An exception from CacheUtil.clear or
 * DataCleaner.clearData leaves the block early and skips the toast.
 */
package com.solvilix.wisecards.setting

import androidx.lifecycle.lifecycleScope
import cache.CacheUtil
import cleanup.DataCleaner
import com.solvilix.biz.common.utils.StorageUtils
import com.solvilix.biz.misc.activity.BaseOtherSettingActivity
import fileutils.IoExtend
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OtherSettingActivity : BaseOtherSettingActivity() {

    private fun deletePath(path: String) {
        try {
            IoExtend.recursionDeleteFile(path)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Also enabled for QA flavours.
    override fun isInternalBuild(): Boolean {
        return super.isInternalBuild() || "stable64".contains("qa")
    }

    override fun startCleanCache() {
        lifecycleScope.launch {
            try {
                showProgressDialog()
                withContext(Dispatchers.IO) {
                    val webViewCache = File(StorageUtils.getTypeRootDir(8))
                    CacheUtil.clear(this@OtherSettingActivity, webViewCache)
                    deletePath(StorageUtils.getExternalTypeRootDir(1))
                    deletePath(StorageUtils.getExternalTypeRootDir(4))
                    deletePath(StorageUtils.getExternalTypeRootDir(8))
                    deletePath(StorageUtils.getExternalTypeRootDir(2))
                    DataCleaner.clearData(this@OtherSettingActivity, true)
                    deletePath(StorageUtils.getTypeRootDir(1))
                    deletePath(StorageUtils.getTypeRootDir(4))
                    deletePath(StorageUtils.getTypeRootDir(8))
                    deletePath(StorageUtils.getTypeRootDir(2))
                }
                showToast("缓存已清理")
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // This runs on success and on failure alike, so the dialog shown before the IO
                // work is always dismissed.
                dismissProgressDialog()
            }
        }
    }
}
