/*
 * Keeps a shared companion flag that lifecycle start sets and stop clears, so any code can ask
 * isForeground whether the app is in the foreground.
 */
package com.solvilix.wisecards.blogcontent

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class AppLifecycleObserver : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        // 应用进入前台
        foreground = true
        Log.d("AppLifecycleObserver", "onStart: ")
    }

    override fun onStop(owner: LifecycleOwner) {
        // 应用进入后台
        foreground = false
        Log.d("AppLifecycleObserver", "onStop")
    }

    companion object{
        /**
         * Starts false, so callers see background until the first onStart.
         */
        private var foreground : Boolean = false

        fun isForeground() : Boolean{
            return foreground
        }
    }
}
