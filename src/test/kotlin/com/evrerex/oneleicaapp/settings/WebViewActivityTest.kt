/*
 * Checks that WebViewActivity, built with a content URI extra but no title extra, fails during
 * setup with an IllegalStateException.
 */
package com.evrerex.oneleicaapp.settings

import android.content.Intent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest
{
    private fun intent() = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)

    @Test
    fun refusesAnIntentWithoutTitle()
    {
        // runCatching keeps whatever setup throws, so if no exception is thrown the value is null
        // and the is-check fails.
        val failure = runCatching {
            Robolectric.buildActivity(WebViewActivity::class.java, intent().putExtra(WebViewActivity.INTENT_CONTENT_URI, "x")).setup()
        }.exceptionOrNull()
        assertTrue(failure is IllegalStateException)
    }
}
