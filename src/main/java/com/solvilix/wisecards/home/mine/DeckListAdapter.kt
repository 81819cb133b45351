/*
 * RecyclerView adapter that binds each Deck to one inflated row. setData swaps the whole list and
 * redraws every row. onBindViewHolder fills cover, texts, progress and tags and reports taps
 * through onItemClick. Colours come from hex strings in the deck and are skipped when they don't
 * parse.
 */
package com.solvilix.wisecards.home.mine

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.solvilix.wisecards.api.Deck
import com.solvilix.wisecards.databinding.LayoutHomeMineDeckListItemBinding

/**
 * The user's decks on the mine page: cover, title, up to three tags and progress, in the deck's colours.
 */
class DeckListAdapter(
    private val requestManager: RequestManager,
    private val onItemClick: (Deck) -> Unit,
) : RecyclerView.Adapter<DeckListAdapter.ViewHolder>() {

    private var data: List<Deck> = emptyList()

    class ViewHolder(val binding: LayoutHomeMineDeckListItemBinding) : RecyclerView.ViewHolder(binding.root)

    fun setData(decks: List<Deck>) {
        data = decks
        // The given list is kept as is, with no diffing, so any change redraws all rows.
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutHomeMineDeckListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val deck = data[position]
        val binding = holder.binding
        binding.root.setOnClickListener { onItemClick(deck) }
        parseColor(deck.backgroundColor)?.let { binding.root.setBackgroundColor(it) }
        binding.title.text = deck.title
        parseColor(deck.titleTextColor)?.let { color ->
            // the row's texts all take the deck's text colour, so they stay readable on its background
            listOf(binding.title, binding.count, binding.completed, binding.tagOne, binding.tagTwo, binding.tagThree)
                .forEach { it.setTextColor(color) }
        }
        requestManager.load(deck.coverUrl).into(binding.cover)
        val userDeck = deck.userDeck
        // With no user deck the count is blank; otherwise e.g. 12 learned of 40 shows "12/40".
        binding.count.text = if (userDeck == null) "" else "${userDeck.learnedCount}/${userDeck.totalCount}"
        binding.completed.text = "已学完"
        // A null user deck counts as not completed.
        binding.completed.visibility = if (userDeck?.isCompleted == true) View.VISIBLE else View.GONE
        // Tag slots take the first three tags in order; e.g. two tags fill tagOne and tagTwo and
        // hide tagThree, and tags past the third are not shown.
        listOf(binding.tagOne, binding.tagTwo, binding.tagThree).forEachIndexed { i, tag -> bindTag(tag, deck.tags.getOrNull(i)?.name) }
    }

    private fun bindTag(view: TextView, name: String?) {
        view.text = name
        view.visibility = if (name == null) View.GONE else View.VISIBLE
    }

    /** The API sends colours as hex without "#"; null when a value can't be read. */
    private fun parseColor(hex: String): Int? = try {
        // E.g. "FF5722" becomes "#FF5722"; eight digits are read as alpha then RGB, and anything
        // else throws and gives null.
        Color.parseColor("#$hex")
    } catch (e: IllegalArgumentException) {
        null
    }
}
