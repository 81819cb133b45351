/*
 * Wraps the podcast-progress calls of WiseCardsApiService in a process-wide singleton that turns
 * exceptions into plain results. fetchProgress yields 0 seconds on failure, and saveProgress
 * reports success both to a callback and as its return value. Both are suspend functions, so
 * callers need a coroutine.
 */
package com.solvilix.wisecards.blogcontent

import android.content.Context
import android.util.Log
import com.solvilix.wisecards.api.WiseCardsApiService

/**
 * 播放进度管理类
 * 负责处理播放进度的获取和保存
 */
class PlaybackProgressService private constructor(context: Context) {
    
    private val apiService = WiseCardsApiService.getInstance(context)
    
    /**
     * 获取 PlaybackProgressService 单例实例
     */
    companion object {
        @Volatile
        private var INSTANCE: PlaybackProgressService? = null
        
        fun getInstance(context: Context): PlaybackProgressService {
            // The @Volatile read skips the lock once the instance is set, and the second check
            // inside synchronized stops two threads from both creating an instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: PlaybackProgressService(context.applicationContext).also {
                    INSTANCE = it
                }
            }
        }
    }
    
    /**
     * 获取播放进度，并处理异常情况
     * @param deckId 播客卡片 ID
     * @return 播放进度（秒数），失败时返回 0
     */
    suspend fun fetchProgress(deckId: String): Int {
        return try {
            val progress = apiService.fetchUserPodcastDeckProgress(deckId)
            Log.i("PlaybackProgressService", "获取播放进度成功: ${progress}秒")
            progress
        } catch (e: Exception) {
            Log.e("PlaybackProgressService", "获取播放进度异常: ${e.message}", e)
            // A failure returns the same 0 as a deck with no saved progress, so callers cannot
            // tell the two apart.
            0
        }
    }
    
    /**
     * 保存播放进度，并通过回调返回结果
     * @param deckId 播客卡片 ID
     * @param progress 播放进度（秒数）
     * @param callback 回调函数，参数为是否保存成功
     * @return 操作结果
     */
    suspend fun saveProgress(deckId: String, progress: Int, callback: (Boolean) -> Unit): Boolean {
        return try {
            apiService.saveUserPodcastDeckProgress(deckId, progress)
            Log.i("PlaybackProgressService", "保存播放进度成功: ${progress}秒")
            callback(true)
            true
        } catch (e: Exception) {
            Log.e("PlaybackProgressService", "保存播放进度异常: ${e.message}", e)
            callback(false)
            false
        }
    }
}
