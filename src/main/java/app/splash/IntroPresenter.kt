/*
 * Drives the splash and onboarding flow. On start it reads the tracking settings, publishes them
 * as analytics user properties and, after one second, hands the first intro step to the view.
 * Later steps chain from calls made by the view: skipping sign-in or a successful sign-in leads to
 * the Bluetooth check, then the notification check, then tracking consent. The tracking choices
 * are kept in two flags that render shows and syncTracking writes back.
 */
package app.splash

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import analytics4.StringUserProperty
import app.auth.LoginManager
import app.base.BasePresenter
import app.bluetooth.BluetoothStateProvider
import app.lifecycle2.EventLog
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import androidx.activity.result.ActivityResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import app.base.deliverToView
import navigation.PermissionRequester
import app.sdk.QualaraSettings
import app.settings.FeatureSource
import camera.FirebaseUserIdUpdater
import app.sso.SsoGate
import app.tracking2.TrackingSettings
import java.util.concurrent.TimeUnit
import result.AuthorizationResponse

class IntroPresenter(
    val preferences: FeatureSource, val analytics: AnalyticsTracker, val sessionTracker: FirebaseUserIdUpdater,
    val trackingPreferences: TrackingSettings, val ssoLauncher: LoginManager, val settingsStore: SsoGate,
    val permissions: QualaraSettings, val permissionProvider: PermissionRequester, val bluetoothState: BluetoothStateProvider,
    eventLog: EventLog
) : BasePresenter<SplashView>() {

    /**
     * The start timer ticks on a computation thread, and IntroConsumer then passes the chosen step
     * to the view through deliverToView.
     */
    val scheduler: Scheduler = Schedulers.computation()

    val flowObserverScope = CoroutineScope(Dispatchers.Default)

    /**
     * Runs the sign-in result; it lives as long as the presenter, so a result that arrives while
     * the screen is stopped is still handled.
     */
    val presenterScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Holds the one-second start timer so onStop can dispose it; a screen stopped within that
     * second never receives the first step.
     */
    var timer: Disposable? = null
    /**
     * These two flags mirror the stored tracking settings and are loaded in onStart. render shows
     * them and syncTracking persists them.
     */
    var appTrackingEnabled = false
    var cameraTrackingEnabled = false

    override fun onStart() {
        super.onStart()
        appTrackingEnabled = trackingPreferences.isAppUsageTrackingEnabled()
        cameraTrackingEnabled = trackingPreferences.isCameraUsageTrackingEnabled()

        analytics.setUserProperty(StringUserProperty("appTrackingEnabled", appTrackingEnabled.toString()))
        analytics.setUserProperty(StringUserProperty("cameraTrackingEnabled", cameraTrackingEnabled.toString()))

        sessionTracker.syncUserId()

        timer = Observable.timer(1L, TimeUnit.SECONDS, scheduler).subscribe(IntroConsumer(0, this))
    }

    override fun onStop() {
        super.onStop()
        timer?.dispose()
        flowObserverScope.cancel()
    }


    /**
     * Update the tracking settings for (non) camera tracking.
     */
    fun syncTracking() {
        analytics.setUserProperty(StringUserProperty("appTrackingEnabled", appTrackingEnabled.toString()))
        analytics.setUserProperty(StringUserProperty("cameraTrackingEnabled", cameraTrackingEnabled.toString()))
        trackingPreferences.apply {
            // Each setting is written only when it differs from the stored value. The user id is
            // synced again only after the app tracking flag changes.
            if (isAppUsageTrackingEnabled() != appTrackingEnabled) {
                setAppUsageTrackingEnabled(appTrackingEnabled)
                sessionTracker.syncUserId()
            }
            if (isCameraUsageTrackingEnabled() != cameraTrackingEnabled) {
                setCameraUsageTrackingEnabled(cameraTrackingEnabled)
            }
        }
    }

    /**
     * Render the current tracking states.
     */
    fun render() {
        (view as SplashFragment?)?.let { fragment ->
            val appTracking = appTrackingEnabled
            val cameraTracking = cameraTrackingEnabled
            val footer = fragment.buttonsBinding.trackingSwitches
            footer.appTrackingSwitch.isChecked = appTracking
            footer.cameraTrackingSwitch.isChecked = cameraTracking
            // The camera switch can be changed only while app tracking is on, but its checked
            // state is still shown while it is disabled.
            footer.cameraTrackingSwitch.isEnabled = appTracking
        }
        (view as SplashFragment?)?.let { fragment ->
            fragment.buttonsBinding.continueButton.setText(
                if (appTrackingEnabled && cameraTrackingEnabled) {
                    // The tracking label needs both flags to be true; if either one is off, the
                    // no-tracking label is shown.
                    R.string.intro_btn_continue_tracking
                } else {
                    R.string.intro_btn_continue_no_tracking
                }
            )
        }
    }

    /**
     * Checks display of Bluetooth permission if needed.
     *
     * If not needed notification permission check is started.
     */
    fun checkBluetoothPermission() {
        if (permissions.needsBluetoothPermission()) {
            deliverToView(IntroCallback(0, IntroKind.BluetoothPermission, this))
        } else {
            checkNotificationPermission()
        }
    }

    /**
     * Checks display of notification permission if needed.
     *
     * If not needed tracking consent is shown.
     */
    fun checkNotificationPermission() {
        // When neither permission is needed, checkBluetoothPermission leads straight to the
        // TrackingConsent step in a single call chain.
        val next = if (permissions.needsNotificationPermission()) {
            IntroKind.NotificationPermission
        } else {
            IntroKind.TrackingConsent
        }
        deliverToView(IntroCallback(0, next, this))
    }

    override fun unsubscribe() {
        super.unsubscribe()
        // Once cancelled, presenterScope cannot start new work, so a sign-in result handled after
        // unsubscribe does not run.
        presenterScope.cancel()
    }

    /**
     * Signing in was skipped: the permission steps follow.
     */
    fun continueWithoutLogin() {
        checkBluetoothPermission()
    }

    /**
     * The Bluetooth permission step is done: the notification permission step follows.
     */
    fun continueOnboarding() {
        checkNotificationPermission()
    }

    /**
     * Suspends until the login manager has processed the result. A result without a data intent
     * returns at once, with no analytics event and no next step.
     */
    suspend fun handleLoginResult(result: ActivityResult) {
        val intent = result.data ?: return
        SsoResultCoroutine(this, AuthorizationResponse(intent)).invoke(presenterScope)
    }

    companion object {

        @JvmStatic
        fun ssoResult(presenter: IntroPresenter, isAuthorized: Boolean, error: Throwable?) {
            // Called with true or false and a null error on success, and with false and the
            // throwable on failure. Only the error's message is recorded, so a throwable without a
            // message is logged as null.
            presenter.analytics.logEvent(
                AnalyticsEvent(
                    name = "SSO Result obtained",
                    properties = mapOf(
                        "isAuthorized".to(isAuthorized),
                        "error".to(error?.message),
                        "from".to("Intro")
                    )
                )
            )
        }
    }

}
