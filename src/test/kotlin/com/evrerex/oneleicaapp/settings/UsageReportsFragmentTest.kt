/*
 * Robolectric tests of the usage reports page, opened from the hub's app info row. Turning on the
 * app usage switch stores app_usage_tracking in tracking_settings and gives Crashlytics the
 * installation id from app_settings as its user id. It also leaves the camera usage switch enabled
 * on a reopened page. settle() idles the main looper up to 50 times, 20 ms apart, and returns as
 * soon as done holds; with the default it always runs all 50 rounds, about a second.
 */
package com.evrerex.oneleicaapp.settings

import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.evrerex.oneleicaapp.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class UsageReportsFragmentTest
{
    @get:Rule
    val koin = KoinRule()

    private val tracking = RuntimeEnvironment.getApplication().getSharedPreferences("tracking_settings", Context.MODE_PRIVATE)

    private fun openUsageReports() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get().also {
        it.findViewById<TextView>(R.id.settings_app_info)!!.performClick()
        settle()
    }

    /** The switches are read and stored off the main thread. */
    private fun settle(done: () -> Boolean = { false })
    {
        for (attempt in 0 until 50) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun appUsageSwitchIsStoredAndShownAfterARestart()
    {
        val app = openUsageReports().findViewById<SwitchCompat>(R.id.primaryAction)!!
        assertFalse(app.isChecked)
        app.performClick()
        // Waits until Crashlytics has a non-empty user id, which follows from the consent being
        // stored.
        settle { FirebaseCrashlytics.getInstance().userId.isNotEmpty() }
        assertTrue(tracking.getBoolean("app_usage_tracking", false))
        // With consent given, crash reports carry the installation id.
        val installationId = RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            .getString("installation_id", null)
        assertEquals(installationId, FirebaseCrashlytics.getInstance().userId)
        assertTrue(installationId!!.isNotBlank())

        val reopened = openUsageReports()
        // The reopened page reads the stored value off the main thread, so the test waits for the
        // switch to show on.
        settle { reopened.findViewById<SwitchCompat>(R.id.primaryAction)!!.isChecked }
        assertTrue(reopened.findViewById<SwitchCompat>(R.id.primaryAction)!!.isChecked)
        assertTrue(reopened.findViewById<SwitchCompat>(R.id.secondaryAction)!!.isEnabled)
    }

    @Test
    fun cameraUsageCanOnlyBeChangedWhileAppUsageIsShared()
    {
        // On a fresh page app usage is off, so the camera usage switch stays disabled.
        assertFalse(openUsageReports().findViewById<SwitchCompat>(R.id.secondaryAction)!!.isEnabled)
    }
}
