/*
 * Immutable screen state carrying only the callback run when settings is clicked.
 */
package app.ble

data class WifiExists(
    val onSettingsClicked: () -> Unit
) : ScreenState()
