/*
 * Factory that returns a new empty View for the given context.
 */
package panelextras

import android.content.Context
import android.view.View

object SecondaryItem {
    @JvmStatic
    fun create(context: Context): View = View(context)
}
