/*
 * Bundles string resource IDs for an error's title, description and optional recovery text.
 */
package app.connection2

import androidx.annotation.StringRes

data class ConnectionErrorMessage(
    @StringRes val title: Int,
    @StringRes val description: Int,
    @StringRes val recoveryInformation: Int? = null,
)
