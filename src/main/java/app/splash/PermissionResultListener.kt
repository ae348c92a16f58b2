/*
 * Routes the results of the splash screen's activity-result launchers back into the presenter, and
 * the kind fixed at construction chooses the branch. Permission results arrive as a map of
 * booleans and become analytics events and onboarding steps. Kind 2 hands on to the intro
 * transition, and any other kind treats the result as an ActivityResult that can start login
 * handling.
 */
package app.splash

import analytics4.AnalyticsEvent
import analytics4.StringUserProperty
import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.authorization.AuthorizationStatus
import app.base.deliverToView
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.Locale

class PermissionResultListener<T>(
    private val kind: Int,
    private val fragment: SplashFragment,
) : ActivityResultCallback<T> { override fun onActivityResult(result: T) {
    val presenter = fragment.presenter
    when (kind) {
        0 -> {
            // A permission counts as granted only if every value is true. An empty map also counts
            // as granted, because all is true when there are no elements.
            val granted = (result as Map<*, *>).values.all { it as Boolean }
            presenter.analytics.logEvent(
                if (granted) AnalyticsEvent("Bluetooth Permission granted", mapOf("from" to "Intro"))
                else AnalyticsEvent("Bluetooth Permission denied", mapOf("from" to "Intro"))
            )
            val bluetoothState = presenter.bluetoothState
            bluetoothState.setPermissionRequested(true)
            bluetoothState.state.update { bluetoothState.isReady() }
            presenter.continueOnboarding()
        }
        1 -> {
            val granted = (result as Map<*, *>).values.all { it as Boolean }
            val status = (if (granted) AuthorizationStatus.AUTHORIZED else AuthorizationStatus.DENIED)
                .toString()
                .lowercase(Locale.ENGLISH)
            val analytics = presenter.analytics
            analytics.setUserProperty(StringUserProperty("photoLibraryAuthorizationStatus", status))
            analytics.logEvent(
                if (granted) AnalyticsEvent("Storage Permission granted", emptyMap<String, Any>())
                else AnalyticsEvent("Denied Storage Permission", emptyMap<String, Any>())
            )
            presenter.deliverToView(SplashDeliveryAction(0))
            presenter.bluetoothState.setPermissionRequested(false)
        }
        2 -> presenter.deliverToView(SplashDeliveryAction(1))
        else -> if ((result as ActivityResult).resultCode == Activity.RESULT_OK) {
            presenter.presenterScope.launch { presenter.handleLoginResult(result) }
        }
    }
} }
