package com.evrerex.oneleicaapp.settings

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.evrerex.oneleicaapp.R
import looksserver.LooksServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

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
        activity.findViewById<SwitchCompat>(R.id.settings_auto_connect)!!.performClick()
        ShadowLooper.idleMainLooper()

        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        assertFalse(prefs.getBoolean("auto_connect", true))
        assertFalse(open().findViewById<SwitchCompat>(R.id.settings_auto_connect)!!.isChecked)
    }

    @Test
    fun webRowsOpenTheirPageFromTheConfiguredServer()
    {
        val server = LooksServer(File("stubs/webpages")).start()
        RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            .edit().putString("web_base_url", server.url).commit()
        val activity = open()
        activity.findViewById<TextView>(R.id.settings_faq)!!.performClick()
        ShadowLooper.idleMainLooper()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component?.className)
        assertEquals(R.string.settings_faq, started.getIntExtra(WebViewActivity.INTENT_TITLE_RES, 0))
        val page = URL(started.getStringExtra(WebViewActivity.INTENT_CONTENT_URI)).openConnection() as HttpURLConnection
        assertEquals(200, page.responseCode)
        server.stop()
    }

    @Test
    fun feedbackComposesAnEmailWithTheAppVersion()
    {
        val activity = open()
        activity.findViewById<TextView>(R.id.settings_feedback)!!.performClick()
        ShadowLooper.idleMainLooper()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, started.action)
        assertEquals("mailto", started.data?.scheme)
        assert(started.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("App: 5.2.0"))
    }
}
