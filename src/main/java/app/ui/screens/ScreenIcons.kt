/*
 * The app bar's button icons are held as composable values, so a bar can take one as a slot.
 */
package app.ui.screens

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable

/**
 * The icons of the app bar's buttons.
 */
object ScreenIcons {
    /**
     * The auto-mirrored arrow flips in right-to-left layouts.
     */
    val Back: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
    val Close: @Composable () -> Unit = { Icon(Icons.Filled.Close, contentDescription = "Close") }
}
