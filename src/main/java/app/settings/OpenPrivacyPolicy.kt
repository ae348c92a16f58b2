/*
 * A settings action that carries a privacy policy URL string.
 */
package app.settings

internal data class OpenPrivacyPolicy(val url: String) : SettingsAction()
