/*
 * A settings action that carries a how-to URL string.
 */
package app.settings

internal data class OpenHowTo(val url: String) : SettingsAction()
