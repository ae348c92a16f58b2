package com.evrerex.oneleicaapp.settings

import android.content.Intent
import android.webkit.WebView
import com.evrerex.oneleicaapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest
{
    private fun intent() = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)

    @Test
    fun loadsTheGivenPageUnderItsTitle()
    {
        val activity = Robolectric.buildActivity(
            WebViewActivity::class.java,
            intent().putExtra(WebViewActivity.INTENT_TITLE_RES, R.string.settings_support)
                .putExtra(WebViewActivity.INTENT_CONTENT_URI, "http://localhost:9/support")
        ).setup().get()

        assertEquals("Support", activity.supportActionBar!!.title)
        assertEquals("http://localhost:9/support", shadowOf(activity.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun refusesAnIntentWithoutTitle()
    {
        val failure = runCatching {
            Robolectric.buildActivity(WebViewActivity::class.java, intent().putExtra(WebViewActivity.INTENT_CONTENT_URI, "x")).setup()
        }.exceptionOrNull()
        assertTrue(failure is IllegalStateException)
    }
}
