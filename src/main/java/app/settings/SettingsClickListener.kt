/*
 * Click listener whose integer action code, fixed at construction, picks a settings action. The
 * action may be a presenter call, some launched in viewModelScope on the io dispatcher, a
 * navigation, or starting or finishing an activity. Codes 0 to 10 each have a branch, and any
 * other value opens software update.
 */
package app.settings

import analytics4.AnalyticsEvent
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.viewModelScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.settings.FeatureFlagSettingsActivity
import com.evrerex.oneleicaapp.settings.SettingsFragment
import kotlinx.coroutines.launch
import report.ReportOption

class SettingsClickListener(
    private val fragment: SettingsFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val settingsViewModel = fragment.presenter
                // Runs off the main thread in viewModelScope, so the work is cancelled when the
                // view model is cleared.
                settingsViewModel.viewModelScope.launch(settingsViewModel.dispatchers.io) {
                    settingsViewModel.disconnect()
                }
            }
            1 -> {
                val settingsViewModel2 = fragment.presenter
                // The policy URL is read from the app settings key at click time, not stored in
                // this listener.
                settingsViewModel2.postEvent(OpenPrivacyPolicy(settingsViewModel2.appSettings.getString("leica_privacy_policy_url")))
            }
            2 -> {
                fragment.findNavController().navigate(R.id.action_openNotices)
            }
            3 -> {
                fragment.presenter.login()
            }
            4 -> {
                fragment.requireActivity().run {
                    startActivity(Intent(this, FeatureFlagSettingsActivity::class.java))
                }
            }
            5 -> {
                fragment.requireActivity().finish()
            }
            6 -> {
                fragment.presenter.run {
                    // Sending the report is a suspend call, so it is launched on the io dispatcher
                    // like disconnect.
                    viewModelScope.launch(dispatchers.io) { sendReport(ReportOption) }
                }
            }
            7 -> {
                fragment.presenter.clear()
            }
            8 -> {
                fragment.findNavController().navigate(R.id.action_openTermsAndConditions)
            }
            9 -> {
                val findNavController: NavController = fragment.findNavController()
                // Navigates by deep link URI, so the graph must declare a destination matching
                // this URI.
                findNavController.navigate(
                    Uri.parse("leicaapp://whatsNew/Settings")
                )
            }
            10 -> {
                fragment.presenter.run {
                    // The click is tracked before the open event is posted, with no extra event
                    // properties.
                    analyticsTracker.track(AnalyticsEvent("How-To Clicked", emptyMap()))
                    postEvent(OpenHowTo(appSettings.getString("leica_how_to_url")))
                }
            }
            else -> {
                val findNavController2: NavController = fragment.findNavController()
                // Uses action-only directions, so the destination receives no arguments.
                findNavController2.navigate(
                    ActionOnlyNavDirections(R.id.action_openSoftwareUpdate)
                )
            }
        }
    }
}
