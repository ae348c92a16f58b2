/*
 * Robolectric test that a feature flag switched on its settings page is stored. flag() builds a
 * new activity on each call and finds the switch by key in the fragment under fragmentContent. The
 * first call toggles the switch, and the second reads it back from a freshly opened page. The
 * stored value is read from feature_flags_settings with the default false, so a true result means
 * it was written.
 */
package com.evrerex.oneleicaapp.settings

import android.content.Context
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.evrerex.oneleicaapp.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FeatureFlagSettingsActivityTest
{
    @Test
    fun switchingAFlagStoresItInTheFeatureFlagFileAndTheReopenedPageShowsIt()
    {
        fun flag() = (Robolectric.buildActivity(FeatureFlagSettingsActivity::class.java).setup().get()
            .supportFragmentManager.findFragmentById(R.id.fragmentContent) as PreferenceFragmentCompat)
            .findPreference<SwitchPreferenceCompat>("clear_cache_on_connect_enabled_test")!!
        flag().performClick()

        val flags = RuntimeEnvironment.getApplication().getSharedPreferences("feature_flags_settings", Context.MODE_PRIVATE)
        assertTrue(flags.getBoolean("clear_cache_on_connect_enabled_test", false))
        assertTrue(flag().isChecked)
    }
}
