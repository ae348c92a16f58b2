/*
 * A settings action that carries an Intent for starting login.
 */
package app.settings

import android.content.Intent

internal data class StartLoginFlow(val intent: Intent) : SettingsAction()
