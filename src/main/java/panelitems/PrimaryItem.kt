/*
 * Factory that returns a new empty View for the given context.
 */
package panelitems

import android.content.Context
import android.view.View

object PrimaryItem {
    @JvmStatic
    fun create(context: Context): View = View(context)
}
