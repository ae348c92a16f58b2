/*
 * Drives the app settings screen by keeping a SettingsUiState and turning outcomes into
 * SettingsAction events posted through postEvent. On creation it logs an analytics event and
 * starts two background coroutines in viewModelScope. Its private helpers disconnect whichever
 * camera link is active, finish an SSO login from an activity result, and assemble a support
 * e-mail report from camera, app and device details. Each of these helpers reports to analytics
 * along the way.
 */
package app.settings

import android.os.Build
import androidx.activity.result.ActivityResult
import androidx.lifecycle.viewModelScope
import app.auth.LoginManager
import com.evrerex.oneleicaapp.connection.CameraConnectionController
import app.camera.connection.ClassicBluetoothConnector
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import app.camera.connection.LastConnection
import app.camera.dispatch.EventCollector
import app.camera.session.CameraConnectionState
import app.camera.util.toModelFromCode
import app.camera.util.toModelFromInfo
import app.lifecycle2.EventLog
import app.lifecycle2.ObjectWrapper
import app.root.RootDetector
import app.sso.SsoGate
import app.tracking.analyticsProperties
import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import config.AppSettings
import email.report.AppInfo
import email.report.EmailCameraInfo
import email.report.EmailDeviceInfo
import email.report.EmailMeta
import email.report.EmailReportBuilder
import email.report.EmailRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitFirst
import net.grandcentrix.leicasdk.LeicaSdk
import resources.ResourceHolder
import java.util.concurrent.CancellationException

/**
 * The initial state carries the SDK's version number, and sdk is not kept as a field after
 * construction.
 */
class SettingsViewModel(
    private val r: EmailReportBuilder,
    private val conn: ConnectionStateSource,
    private val cam: ConnectionRepository,
    private val settings: SettingsPreferences,
    private val discover: CameraConnectionController,
    private val ctrl: ClassicBluetoothConnector,
    private val analytics: AnalyticsTracker,
    private val appSettings: AppSettings,
    private val locSettings: SsoGate,
    private val loginManager: LoginManager,
    private val eventLog: EventLog,
    sdk: LeicaSdk, resources: ResourceHolder
) : ObjectWrapper<SettingsUiState, SettingsAction>(SettingsUiState(
        null, false, false, sdkVersion = sdk.versionNumber, events = Lf.h_2.f
)) {

    /**
     * Every action goes out wrapped in a SettingsEvent whose second argument is 0.
     */
    fun postEvent(event: SettingsAction) = postAction(SettingsEvent(event, 0))

    init {
        analytics.logEvent(AnalyticsEvent("App Settings opened", emptyMap()))
        // Both launches run on Dispatchers.Default inside viewModelScope, so they are cancelled
        // when the view model is cleared.
        viewModelScope.launch(Dispatchers.Default) {
            FirmwareTransferJob(this@SettingsViewModel)
        }
        viewModelScope.launch(Dispatchers.Default) {
            // Each emission of onAuthorized is handed to EventCollector(7, this), and collection
            // lasts until the scope is cancelled.
            loginManager.onAuthorized
                .collect(EventCollector(7, this@SettingsViewModel))
        }
    }

    // Disconnects the active camera (Wi-Fi or classic Bluetooth) and reloads the gallery.
    private suspend fun disconnect() {
        // When conn reports no connection, the classic Bluetooth connector is checked instead, and
        // the method returns without touching conn.
        if (!conn.connected) {
            if (ctrl.isOnline()) {
                ctrl.session?.let { session ->
                    logDisconnect(session, ctrl.connectionInfo)
                }
                // ReloadGallery is posted only if this disconnect succeeds. An offline connector
                // or a failed disconnect posts nothing.
                ctrl.disconnect(true).onSuccess {
                    postEvent(ReloadGallery)
                }
            }
            return
        }
        // The conn session, if present, is logged with conn.lastConnection before the attempt.
        conn.session?.let { session ->
            logDisconnect(session, conn.lastConnection)
        }
        try {
            // Waits for connect on the connecting camera to complete before calling
            // discover.resetCamera(). Any failure skips the reset.
            conn.connect(discover.connectingCamera)
                .await()
            discover.resetCamera()
        } catch (err: Exception) {
            // Errors are passed to vh.d_2.a.d and swallowed, so ReloadGallery is still posted
            // below.
            vh.d_2.a.d(err)
        }
        postEvent(ReloadGallery)
    }

    /**
     * Returns the login Result unchanged, since also only adds logging. A success value is logged
     * as isAuthorized, while a failure logs isAuthorized as false along with the error's message.
     */
    private suspend fun handleSsoResult(
            result: ActivityResult
    ) = loginManager.loginWithIntent(result.data).also { data ->
        data.onSuccess { logSsoResult(it) }
        data.onFailure { logSsoResult(error = it) }
    }

    // Builds the support e-mail report and posts it for sending.
    private suspend fun loadSettings(
            request: EmailRequest
    ) = r.buildReport(request) {
            // Only a successful report is posted as SendEmail. A failed buildReport Result is not
            // posted but is still returned to the caller.
            EmailMeta(
                    camera = (try {
                        // If the camera lookup fails for any reason other than cancellation, meta
                        // is null. EmailCameraInfo then has model, sN and firmware all set to
                        // null.
                        cam.observeConnecting().awaitFirst().meta
                    } catch (err: CancellationException) {
                        // Cancellation is rethrown so that coroutine cancellation still propagates
                        // instead of becoming a null camera.
                        throw err
                    } catch (err: Exception) { null }).let { meta ->
                        EmailCameraInfo(
                                model = meta?.toModelFromInfo()?.name,
                                sN = meta?.serialNumber,
                                firmware = meta?.firmwareVersion)},
                    app = AppInfo("5.2.0", 19989),
                    device = EmailDeviceInfo(
                            androidVersion = Build.VERSION.RELEASE,
                            deviceModel = Build.MODEL,
                            deviceName = Build.DEVICE,
                            rooted = RootDetector.isRooted()),
                    installationId = settings.installationId
            )
        }.onSuccess { report ->
            postEvent(SendEmail(report))
        }

    private fun logDisconnect(
            connectionState: CameraConnectionState, lastConnection: LastConnection?
    ) {
        val camera = connectionState.toModelFromCode()
        // The base map is joined with analyticsProperties(camera) using plus, so a key present in
        // both takes the camera's value. connectionType is null when lastConnection is null.
        analytics.logEvent(
                AnalyticsEvent(
                        "Disconnect attempted",
                        mapOf(
                                "from" to "Settings",
                                "connectionType" to lastConnection?.connectionType
                        ) + analyticsProperties(camera)
                )
        )
    }

    /**
     * The defaults cover the failure path: when called with only an error, isAuthorized is logged
     * as false.
     */
    private fun logSsoResult(
            isAuthorized: Boolean = false,
            error: Throwable? = null
    ) = analytics.logEvent(
            AnalyticsEvent(
                    "SSO Result obtained",
                    mapOf(
                            "isAuthorized" to isAuthorized,
                            "error" to error?.message,
                            "from" to "Settings"
                    )
            )
    )

}
