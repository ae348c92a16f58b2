package app.screen

import androidx.appcompat.widget.Toolbar

/** Fills a screen's toolbar: its menu and what its items do. */
interface ToolbarConfig {
    fun apply(toolbar: Toolbar)
}
