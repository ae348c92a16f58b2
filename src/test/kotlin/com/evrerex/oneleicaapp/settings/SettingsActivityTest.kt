/*
 * Robolectric tests of the settings hub. They cover its version line, the auto-connect switch
 * stored in app_settings and read back by a newly opened hub, and the feedback row, which composes
 * an email whose footer names the app build and the connected camera. KoinRule starts the settings
 * and camera modules before each test. The feedback test adds a no-op download controller,
 * connects the camera taken from the Koin graph, and disconnects in finally even when the footer
 * check fails. open() idles the main looper after setup, so work posted during creation has run.
 */
package com.evrerex.oneleicaapp.settings

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import app.download.media.CancelReason
import app.download.media.DownloadController
import com.evrerex.oneleicaapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest
{
    @get:Rule
    val koin = KoinRule()

    private fun open() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        .also { ShadowLooper.idleMainLooper() }

    @Test
    fun hubShowsVersionAndKeepsAutoConnectAcrossRestart()
    {
        val activity = open()
        assertEquals("Version 5.2.0", activity.findViewById<TextView>(R.id.settings_version)!!.text.toString())
        // The click flips the switch from on to off; reading auto_connect with the default true
        // and getting false shows the value was written.
        activity.findViewById<SwitchCompat>(R.id.settings_auto_connect)!!.performClick()
        ShadowLooper.idleMainLooper()

        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        assertFalse(prefs.getBoolean("auto_connect", true))
        // A fresh hub shows the switch off, so it takes its state from the stored value.
        assertFalse(open().findViewById<SwitchCompat>(R.id.settings_auto_connect)!!.isChecked)
    }

    @Test
    fun feedbackComposesAnEmailWithTheReportFooterNamingTheConnectedCamera()
    {
        // The connection cancels the camera's downloads when it ends; the download queue isn't needed here.
        loadKoinModules(module { single<DownloadController> { object : DownloadController { override fun cancelAll(reason: CancelReason) {} } } })
        val connection = GlobalContext.get().get<ConnectionStateSource>() as CameraConnection
        // blockingAwait returns once the connection completes or after 15 s.
        connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
        try {
            feedbackFooter()
        } finally {
            connection.disconnect()
        }
    }

    private fun feedbackFooter()
    {
        val activity = open()
        activity.findViewById<TextView>(R.id.settings_feedback)!!.performClick()
        // The report is built off the main thread.
        var started: Intent? = null
        // Polls up to 100 times, 20 ms apart; nextStartedActivity is null until the report has
        // been sent.
        for (attempt in 0 until 100) {
            ShadowLooper.idleMainLooper()
            started = shadowOf(activity).nextStartedActivity
            if (started != null) break
            Thread.sleep(20)
        }

        assertEquals(Intent.ACTION_SEND, started!!.action)
        val footer = started.getStringExtra(Intent.EXTRA_TEXT)!!
        // Kotlin's assert only checks when JVM assertions are enabled, and its lambda supplies the
        // whole footer as the failure message.
        assert(footer.startsWith("Please describe your feedback above this line.")) { footer }
        assert("App: 5.2.0 (19989)\n" in footer) { footer }
        assert("Serial number: 5012345\n" in footer) { footer }
    }
}
