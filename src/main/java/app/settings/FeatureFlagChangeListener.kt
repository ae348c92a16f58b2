package app.settings

import android.content.SharedPreferences
import timber.log.Timber

/**
 * Logs each feature flag the user switches on the feature flag screen.
 */
class FeatureFlagChangeListener : SharedPreferences.OnSharedPreferenceChangeListener
{
    override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?)
    {
        Timber.i("Feature flag %s set to %s", key, preferences.all[key])
    }
}
