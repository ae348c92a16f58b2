/*
 * For an authorized login only, compares the saved user info with a fresh fetch and logs the
 * outcome. When the email changed, it also requests the marketing SDK for the new email.
 */
package app.session

import com.evrerex.oneleicaapp.OneLeicaApp
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import logging.AppLogger
import app.sso.ProfileReadyListener
import user.UserInfo

class ReloadUserInfo(private val app: OneLeicaApp) {

    suspend fun run() {
        val loginManager = app.loginManager
        if (loginManager.isAuthorized()) {
            // The stored user info only counts when both values are saved.
            val userStore = loginManager.userStore
            val prefs = userStore.preferences
            val id = prefs.getString(userStore.nameKey, null)
            val email = if (id != null) prefs.getString(userStore.emailKey, null) else null
            val oldUserInfo = if (id != null && email != null) UserInfo(id, email) else null
            // A failed fetch becomes null, so the previous value is kept rather than an exception
            // thrown. Equal values, including both null, count as unchanged.
            val newUserInfo = loginManager.fetchUserInfo().getOrNull()
            if (newUserInfo == oldUserInfo) {
                AppLogger.info("User info reloaded, no changes detected")
            } else if (newUserInfo == null) {
                AppLogger.info("Could not get the new user info, retaining the previous value")
            } else {
                AppLogger.info("New user info received and updated successfully")

                // With no saved user info the old email is null, so any fetched user counts as an
                // email change.
                val emailChanged = newUserInfo.email != oldUserInfo?.email
                if (emailChanged) {
                    AppLogger.debug("Connecting SSO to marketing")
                    SFMCSdk.requestSdk(ProfileReadyListener(newUserInfo.email, 1))
                }
            }
        }
    }
}
