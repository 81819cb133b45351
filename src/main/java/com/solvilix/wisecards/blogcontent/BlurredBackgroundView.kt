/*
 * Shows a heavily blurred, downscaled copy of an image as a backdrop. The constructor inflates the
 * layout into this frame and, on Android 12 and later, sets a blur render effect on its image view
 * once. After that, loadBlurredImage fetches each new URL into that view through Glide, or clears
 * the view when no URL is given.
 */
package com.solvilix.wisecards.blogcontent

import android.content.Context
import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.solvilix.wisecards.databinding.LayoutBlogContentBackgroundBinding

class BlurredBackgroundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: LayoutBlogContentBackgroundBinding =
        LayoutBlogContentBackgroundBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Below API S no blur is applied, so older devices show the downscaled image unblurred.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            binding.imageView.setRenderEffect(
                RenderEffect.createBlurEffect(
                    200f,        // 标准模糊强度
                    200f,
                    Shader.TileMode.CLAMP
                )
            )
        }
    }

    fun loadBlurredImage(url: String?) {
        if (!url.isNullOrEmpty()) {
            val requestOptions = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .override(100, 100)     // 缩放至 100x100 像素

            Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(binding.imageView)
        } else {
            // A null or empty url cancels an earlier load and clears the view, so the image from an
            // earlier call does not stay on screen.
            Glide.with(context).clear(binding.imageView)
            binding.imageView.setImageDrawable(null)
        }
    }
}
