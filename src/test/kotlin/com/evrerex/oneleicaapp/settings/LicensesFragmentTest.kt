/*
 * Robolectric test of the licences page reached from the settings hub's licences row. The rows
 * come from licenses.json in reverse order, and each row's licence text carries a clickable link.
 * KoinRule starts the settings and camera modules that the hub resolves when it is built.
 */
package com.evrerex.oneleicaapp.settings

import android.content.Intent
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrerex.oneleicaapp.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LicensesFragmentTest
{
    @get:Rule
    val koin = KoinRule()

    @Test
    fun listsTheBundledLicencesNewestLastEntryFirstAndOpensTheirLinks()
    {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.settings_licenses)!!.performClick()
        ShadowLooper.idleMainLooper()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        // The licences are read off the main thread.
        for (attempt in 0 until 100) {
            if (list.childCount > 0) break
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }

        val first = list.getChildAt(0)
        // licenses.json lists Timber last, and the page shows the file's last entry first.
        assertEquals("Timber", first.findViewById<TextView>(R.id.nameView)!!.text.toString())
        val license = first.findViewById<TextView>(R.id.licenseView)!!.text as SpannableString
        // single() also checks that the licence text has exactly one clickable span; its onClick
        // is called directly, as a tap on the link would.
        license.getSpans(0, license.length, ClickableSpan::class.java).single().onClick(first)
        // Runs any work the click posted to the main thread before the started intent is checked.
        ShadowLooper.idleMainLooper()

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://www.apache.org/licenses/LICENSE-2.0", opened.dataString)
    }
}
