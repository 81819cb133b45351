/*
 * Builds the splash callback that leaves the splash screen for the home page: an error and a
 * completion both lead home, and start does nothing.
 */
package app.session

import com.solvilix.biz.skeleton.splash.SplashActivity
import com.solvilix.biz.skeleton.splash.SplashManager
import com.solvilix.wisecards.home.HomeActivity
import launch.LaunchHelper

/**
 * Splash 页面导航器
 */
object SplashNavigator {
    /**
     * 从 Splash 页面跳转到首页
     */
    private fun goToHome(activity: SplashActivity) {
        // Tells LaunchHelper the splash has finished before HomeActivity is started from the
        // splash.
        LaunchHelper.onSplashFinished(activity)
        activity.startNextActivity(HomeActivity.createIntent(activity))
    }

    /**
     * 创建 Splash 回调
     */
    fun createCallback(): SplashManager.Callback {
        return object : SplashManager.Callback {
            /**
             * An error still goes home, so a failed splash does not keep the app on the splash
             * page.
             */
            override fun onError(splashActivity: SplashActivity, code: Int, msg: String) {
                goToHome(splashActivity)
            }

            override fun onStart(splashActivity: SplashActivity) {}

            override fun onComplete(splashActivity: SplashActivity) {
                goToHome(splashActivity)
            }
        }
    }
}
