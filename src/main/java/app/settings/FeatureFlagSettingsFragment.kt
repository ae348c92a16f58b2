/*
 * Shows feature flag switches from an XML preference screen stored in their own shared preferences
 * file, and registers a listener for changes to that file.
 */
package app.settings

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.evrerex.oneleicaapp.R

class FeatureFlagSettingsFragment : PreferenceFragmentCompat() {
    private val featureFlagChangeListener = FeatureFlagChangeListener()
    override fun onCreatePreferences(bundle: Bundle?, str: String?) {
        // Set before loading the XML so the inflated preferences read and write this file instead
        // of the default one.
        preferenceManager.sharedPreferencesName = "feature_flags_settings"
        setPreferencesFromResource(R.xml.feature_flag_preferences, str)
        preferenceManager.run {
            sharedPreferences?.registerOnSharedPreferenceChangeListener(featureFlagChangeListener)
             preferenceScreen?.findPreference<SwitchPreferenceCompat>("clear_cache_on_connect_enabled_test")?.setDefaultValue(false)
        }
    }
}
