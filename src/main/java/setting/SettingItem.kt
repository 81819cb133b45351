package setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat.requireViewById
import com.solvilix.wisecards.R

/**
 * One row of a settings screen: title, summary and an optional arrow; a tap runs onClick.
 * The row shows its texts once refresh() is called.
 */
open class SettingItem(
    context: Context,
    private val title: String,
    private val summary: String,
    private var showArrow: Boolean,
    onClick: (() -> Unit)?,
) {
    val view: View = LayoutInflater.from(context).inflate(R.layout.layout_setting_item, null)

    init {
        if (onClick != null) {
            view.setOnClickListener { onClick() }
        }
    }

    fun refresh() {
        requireViewById<TextView>(view, R.id.setting_item_title).text = title
        requireViewById<TextView>(view, R.id.setting_item_summary).apply {
            text = summary
            visibility = if (summary.isEmpty()) View.GONE else View.VISIBLE
        }
        requireViewById<View>(view, R.id.setting_item_arrow).visibility = if (showArrow) View.VISIBLE else View.GONE
    }

    fun showArrow() {
        showArrow = true
        refresh()
    }
}
