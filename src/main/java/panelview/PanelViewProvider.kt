package panelview

import android.view.View
import android.widget.LinearLayout

/** Makes the panel's views, in the order they are shown. */
interface PanelViewProvider {
    fun createViews(parent: LinearLayout): List<View>
}
