/*
 * Fills a cover card from one DeckDetailResponse. bindDeck loads the cover image through Glide,
 * sets the title, and shows the first tag in a badge, or hides the badge when there is no tag.
 * Each call sets the image, the title and the badge's visibility again, so rebinding to another
 * deck leaves no stale badge.
 */
package com.solvilix.wisecards.blogcontent

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.solvilix.wisecards.api.DeckDetailResponse
import com.solvilix.wisecards.databinding.LayoutBlogContentCoverBinding

class PodcastCoverView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    
    private val binding: LayoutBlogContentCoverBinding
    
    init {
        binding = LayoutBlogContentCoverBinding.inflate(LayoutInflater.from(context), this, true)
    }
    
    fun bindDeck(deck: DeckDetailResponse) {
        // Load cover image
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
        
        Glide.with(context)
            .load(deck.coverUrl)
            .apply(options)
            .into(binding.coverImageView)
        
        // Set title
        binding.titleLabel.text = deck.title
        
        // Set tag
        val firstTagName = deck.firstTagName
        // An empty tag name hides the whole badge with GONE rather than leaving an empty label
        // that still takes space.
        if (firstTagName.length > 0) {
            binding.tagLabel.text = firstTagName
            binding.tagBadgeView.visibility = VISIBLE
        } else {
            binding.tagBadgeView.visibility = GONE
        }
    }
}
