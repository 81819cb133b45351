/*
 * Immutable login settings made only through Builder. Builder's constructor requires the four
 * sign-in keys; the video URL and slogan layout are optional.
 */
package login

import androidx.annotation.LayoutRes

/** The login screen's look and the sign-in keys. */
class LoginConfig private constructor(
    val wechatKey: String,
    val weiboKey: String,
    val qqKey: String,
    val appKey: String,
    val videoUrl: String?,
    @LayoutRes val sloganLayout: Int
) {
    class Builder(
        private val wechatKey: String,
        private val weiboKey: String,
        private val qqKey: String,
        private val appKey: String
    ) {
        /**
         * Stays null unless setVideoUrl is called.
         */
        private var videoUrl: String? = null
        /**
         * 0, which is never a valid resource id, means no slogan layout was set.
         */
        private var sloganLayout = 0

        fun setVideoUrl(url: String) = apply { videoUrl = url }

        fun setSloganLayout(@LayoutRes layout: Int) = apply { sloganLayout = layout }

        fun build() = LoginConfig(wechatKey, weiboKey, qqKey, appKey, videoUrl, sloganLayout)
    }
}
