package settings

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.content.edit
import androidx.core.content.FileProvider
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import app.camera.status.ConnectedState
import app.camera.util.toModelFromProduct
import app.settings.InstallationIdProvider
import firmware.Camera
import email.report.AppInfo
import email.report.GeneralFeedback
import email.report.EmailCameraInfo
import email.report.EmailDeviceInfo
import email.report.EmailMeta
import email.report.EmailReport
import email.report.EmailReportBuilder
import email.report.EmailReportWithAttachment
import kotlinx.coroutines.launch
import timber.log.Timber
import app.settings.CameraSettings
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.settings.SettingsActivity
import com.evrerex.oneleicaapp.settings.SettingsStartDestination
import com.evrerex.oneleicaapp.settings.WebViewActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Decides what each row of the settings hub opens: a destination of the app_settings graph, or
 * an activity. Web pages are read from the address stored under "web_base_url". Joined with the
 * first commit's app.settings.SettingsViewModel (another hub layout's view model): its opened event
 * and the connected camera in the feedback report.
 */
class SettingsViewModel internal constructor(
    private val application: Application,
    private val reports: EmailReportBuilder,
    private val installationIds: InstallationIdProvider,
    private val camera: Lazy<ConnectionStateSource>,
    analytics: AnalyticsTracker,
) : AndroidViewModel(application)
{
    init {
        analytics.logEvent(AnalyticsEvent("App Settings opened", emptyMap<String, Any>()))
    }

    val preferences = application.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    private val mutableAutoConnect = MutableStateFlow(preferences.getBoolean(AUTO_CONNECT, true))
    val autoConnect: StateFlow<Boolean> = mutableAutoConnect

    /** Graph destinations to navigate to. */
    val destinations = MutableSharedFlow<Int>(extraBufferCapacity = 1)

    /** Activities to start. */
    val intents = MutableSharedFlow<Intent>(extraBufferCapacity = 1)

    /** Starts of the firmware update flow, each for the connected camera. */
    val firmwareUpdateRequests = MutableSharedFlow<Camera>(extraBufferCapacity = 1)

    /** Whether a camera is connected: its info and settings rows show only then. */
    val cameraConnected: Flow<Boolean>
        get() = camera.value.observeState().asFlow().map { it is ConnectedState }

    var lastFirmwareUpdateResult: Int? = null
        private set

    /** The connected camera's details, or null with none connected. */
    private fun cameraDetails() = (camera.value as CameraConnection).connectionService?.infoService?.cameraDetails

    /** The connected camera's info: its firmware, with the update when there is one. */
    fun onCameraInfoClicked()
    {
        val details = cameraDetails() ?: return
        firmwareUpdateRequests.tryEmit(Camera(details.serialNumber, details.toModelFromProduct(), details.firmwareVersion))
    }

    fun onCameraSettingsClicked() = openSettings(CameraSettings)

    fun onAutoConnectClicked()
    {
        val enabled = !mutableAutoConnect.value
        preferences.edit { putBoolean(AUTO_CONNECT, enabled) }
        mutableAutoConnect.value = enabled
    }

    fun onWlanClicked()
    {
        intents.tryEmit(Intent(Settings.ACTION_WIFI_SETTINGS))
    }

    fun onDeviceInfoClicked()
    {
        destinations.tryEmit(R.id.userInfoFragment)
    }

    fun onSupportInformationClicked() = openWebPage(R.string.settings_support, "support.html")

    fun onAppInfoClicked()
    {
        destinations.tryEmit(R.id.usageReportsFragment)
    }

    fun onTechnicalSpecificationsClicked() = openWebPage(R.string.settings_specifications, "specifications.html")

    fun onFaqsClicked() = openWebPage(R.string.settings_faq, "faq.html")

    /** Builds the feedback report off the main thread, then opens an e-mail app with it. */
    fun onFeedbackClicked()
    {
        viewModelScope.launch {
            reports.buildReport(GeneralFeedback) {
                // The connected camera's model, serial and firmware; all null with no camera.
                val details = cameraDetails()
                EmailMeta(
                    EmailCameraInfo(details?.toModelFromProduct()?.name, details?.serialNumber, details?.firmwareVersion),
                    AppInfo("5.2.0", 19989),
                    EmailDeviceInfo(Build.VERSION.RELEASE, Build.MODEL, Build.DEVICE, false),
                    installationIds.getInstallationId()
                )
            }.onSuccess { intents.emit(emailIntent(it)) }
                .onFailure { Timber.e(it, "Building the feedback report failed") }
        }
    }

    private fun emailIntent(report: EmailReport): Intent
    {
        val intent = Intent(Intent.ACTION_SEND).setType("message/rfc822")
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(application.getString(R.string.feedback_email_address)))
            .putExtra(Intent.EXTRA_SUBJECT, application.getString(R.string.settings_feedback))
            .putExtra(Intent.EXTRA_TEXT, report.footer)
        (report as? EmailReportWithAttachment)?.attachment?.let { file ->
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(application, report.packageName + ".reports", file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        return intent
    }

    fun onLicensingClicked()
    {
        destinations.tryEmit(R.id.licensesFragment)
    }

    fun onFirmwareUpdateFinished(resultCode: Int)
    {
        lastFirmwareUpdateResult = resultCode
    }

    private fun openSettings(destination: SettingsStartDestination)
    {
        intents.tryEmit(
            Intent(application, SettingsActivity::class.java)
                .putExtra(SettingsActivity.INTENT_START_DESTINATION, destination)
        )
    }

    private fun openWebPage(title: Int, page: String)
    {
        val base = preferences.getString(WEB_BASE_URL, null) ?: application.getString(R.string.web_base_url)
        intents.tryEmit(
            Intent(application, WebViewActivity::class.java)
                .putExtra(WebViewActivity.INTENT_TITLE_RES, title)
                .putExtra(WebViewActivity.INTENT_CONTENT_URI, base.trimEnd('/') + "/" + page)
        )
    }

    companion object
    {
        const val AUTO_CONNECT = "auto_connect"
        const val WEB_BASE_URL = "web_base_url"
    }
}
