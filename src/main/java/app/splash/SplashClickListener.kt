/*
 * Handles clicks on the splash and intro controls, and the constructor kind picks which action
 * runs against the fragment's presenter. The actions start or skip login, ask for the notification
 * permission, or confirm consent and then request the needed permissions. The last action toggles
 * both tracking switches together and then syncs and re-renders.
 */
package app.splash

import analytics4.AnalyticsEvent
import analytics4.StringUserProperty
import android.view.View
import androidx.core.content.edit
import app.base.deliverToView

class SplashClickListener(
    private val kind: Int,
    private val fragment: SplashFragment,
) : View.OnClickListener { override fun onClick(view: View?) {
    val presenter = fragment.presenter
    when (kind) {
        // When single sign-on is off, this button continues without login just as the skip button
        // does, but it logs no skip event.
        0 -> if (presenter.settingsStore.isSsoEnabled()) {
            presenter.analytics.logEvent(AnalyticsEvent("SSO Login started", mapOf("from" to "Intro")))
            val step = IntroKind.LoginToLeicaAccount
            presenter.deliverToView(IntroCallback(0, step, presenter))
        } else {
            presenter.continueWithoutLogin()
        }
        1 -> {
            presenter.analytics.logEvent(AnalyticsEvent("User Skipped SSO", emptyMap<String, Any>()))
            presenter.continueWithoutLogin()
        }
        2 -> presenter.deliverToView(SplashDeliveryAction(3))
        3 -> {
            val analytics = presenter.analytics
            analytics.setUserProperty(StringUserProperty("appTrackingEnabled", presenter.appTrackingEnabled.toString()))
            analytics.setUserProperty(StringUserProperty("cameraTrackingEnabled", presenter.cameraTrackingEnabled.toString()))
            // Clearing first_launch here writes the preference as soon as consent is confirmed,
            // before any permission answer arrives.
            presenter.preferences.sharedPreferences.edit { putBoolean("first_launch", false) }
            // Then the intro asks for the permissions it needs.
            presenter.deliverToView { view ->
                (view as SplashFragment).permissionLauncher.launch(
                    presenter.permissionProvider.requiredPermissions().map { it.manifestPermission }.toTypedArray())
            }
        }
        else -> {
            // Both switches are toggled together: all on unless both are already on.
            if (presenter.appTrackingEnabled && presenter.cameraTrackingEnabled) {
                presenter.appTrackingEnabled = false
                presenter.cameraTrackingEnabled = false
            } else {
                presenter.appTrackingEnabled = true
                presenter.cameraTrackingEnabled = true
            }
            presenter.syncTracking()
            presenter.render()
        }
    }
} }
