package panel

import initializer.ModuleInitializer
import panelview.PanelViewProvider

/** The quick panel's view provider. */
class PanelInitializer(private val provider: PanelViewProvider) : ModuleInitializer
