package settings

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.content.edit
import androidx.lifecycle.AndroidViewModel
import app.settings.CameraSettings
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.settings.SettingsActivity
import com.evrerex.oneleicaapp.settings.SettingsStartDestination
import com.evrerex.oneleicaapp.settings.WebViewActivity
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Decides what each row of the settings hub opens: a destination of the app_settings graph, or
 * an activity. Web pages are read from the address stored under "web_base_url".
 */
class SettingsViewModel(private val application: Application) : AndroidViewModel(application)
{
    val preferences = application.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    private val mutableAutoConnect = MutableStateFlow(preferences.getBoolean(AUTO_CONNECT, true))
    val autoConnect: StateFlow<Boolean> = mutableAutoConnect

    /** Graph destinations to navigate to. */
    val destinations = MutableSharedFlow<Int>(extraBufferCapacity = 1)

    /** Activities to start. */
    val intents = MutableSharedFlow<Intent>(extraBufferCapacity = 1)

    /** Starts of the firmware update flow. */
    val firmwareUpdateRequests: SharedFlow<Unit> = MutableSharedFlow(extraBufferCapacity = 1)

    var lastFirmwareUpdateResult: Int? = null
        private set

    fun onCameraInfoClicked() = openSettings(CameraSettings)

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

    fun onFeedbackClicked()
    {
        val report = application.getString(
            R.string.title_feedback_email_app_info, "5.2.0"
        ) + "\n" + application.getString(
            R.string.title_feedback_email_device_info, "${android.os.Build.MODEL} (${android.os.Build.DEVICE})"
        )
        intents.tryEmit(
            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + application.getString(R.string.feedback_email_address)))
                .putExtra(Intent.EXTRA_SUBJECT, application.getString(R.string.settings_feedback))
                .putExtra(Intent.EXTRA_TEXT, report)
        )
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
