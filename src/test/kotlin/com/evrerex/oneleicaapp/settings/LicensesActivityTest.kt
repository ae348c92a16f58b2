/*
 * Robolectric test that the licences activity lists its entries and that tapping a licence opens
 * its address in a browser view. The list is filled off the main thread, so the loop idles the
 * main looper and sleeps 20 ms up to 100 times, about 2 s, before reading the first row.
 */
package com.evrerex.oneleicaapp.settings

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrerex.oneleicaapp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LicensesActivityTest
{
    @Test
    fun listsLicencesInFileOrderAndOpensALicenceText()
    {
        val activity = Robolectric.buildActivity(LicensesActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.licenses_recycler)!!
        // The file is read on the io scheduler.
        for (attempt in 0 until 100) {
            ShadowLooper.idleMainLooper()
            if (list.childCount > 0) break
            Thread.sleep(20)
        }
        val first = list.getChildAt(0)
        assertEquals("AndroidX AppCompat", first.findViewById<TextView>(R.id.nameView)!!.text.toString())

        // The licence view's click starts an ACTION_VIEW intent with the licence address as its
        // data.
        first.findViewById<TextView>(R.id.licenseView)!!.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://www.apache.org/licenses/LICENSE-2.0", opened.dataString)
    }
}
