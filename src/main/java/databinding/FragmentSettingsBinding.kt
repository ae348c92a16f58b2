/*
 * Binds an inflated settings fragment layout. It gives each settings row as a field, along with
 * the auto-connect switch and the toolbar, so the fragment can set click handlers and texts
 * without its own lookups.
 */
package databinding

import android.view.View
import androidx.core.view.ViewCompat
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.evrerex.oneleicaapp.R

/** View binding of fragment_settings: one row a field, named as SettingsFragment reads them. */
class FragmentSettingsBinding(
    val root: LinearLayout,
    val settingsLicenses: TextView,
    val settingsFeedback: TextView,
    val settingsSpecifications: TextView,
    val settingsCameraSettings: TextView,
    val settingsSupport: TextView,
    val settingsVersion: TextView,
    val settingsFaq: TextView,
    val settingsAppInfo: TextView,
    val settingsAutoConnect: SwitchCompat,
    val settingsWlan: TextView,
    val settingsCameraInfo: TextView,
    val settingsDeviceInfo: TextView,
    val toolbar: Toolbar,
)
{
    companion object
    {
        // Named arguments tie each field to its id, so reordering the constructor's many TextView
        // parameters cannot silently swap two rows. Only settingsAutoConnect is a SwitchCompat and
        // only toolbar is a Toolbar. requireViewById throws IllegalArgumentException if any of the
        // thirteen ids is missing, and the root cast throws ClassCastException if it is not a
        // LinearLayout.
        fun bind(view: View) = FragmentSettingsBinding(
            view as LinearLayout,
            settingsLicenses = ViewCompat.requireViewById(view, R.id.settings_licenses),
            settingsFeedback = ViewCompat.requireViewById(view, R.id.settings_feedback),
            settingsSpecifications = ViewCompat.requireViewById(view, R.id.settings_specifications),
            settingsCameraSettings = ViewCompat.requireViewById(view, R.id.settings_camera_settings),
            settingsSupport = ViewCompat.requireViewById(view, R.id.settings_support),
            settingsVersion = ViewCompat.requireViewById(view, R.id.settings_version),
            settingsFaq = ViewCompat.requireViewById(view, R.id.settings_faq),
            settingsAppInfo = ViewCompat.requireViewById(view, R.id.settings_app_info),
            settingsAutoConnect = ViewCompat.requireViewById(view, R.id.settings_auto_connect),
            settingsWlan = ViewCompat.requireViewById(view, R.id.settings_wlan),
            settingsCameraInfo = ViewCompat.requireViewById(view, R.id.settings_camera_info),
            settingsDeviceInfo = ViewCompat.requireViewById(view, R.id.settings_device_info),
            toolbar = ViewCompat.requireViewById(view, R.id.toolbar),
        )
    }
}
