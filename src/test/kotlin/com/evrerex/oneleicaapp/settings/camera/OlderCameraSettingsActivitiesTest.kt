/*
 * Builds ObvaRenSettingActivity and LeicaLooksSettingsActivity without extras and checks that each
 * binding's root is the first child of the content frame, so each activity used its own binding as
 * its content view.
 */
package com.evrerex.oneleicaapp.settings.camera

import android.view.ViewGroup
import com.evrerex.oneleicaapp.settings.camera.leicaLooks.LeicaLooksSettingsActivity
import com.evrerex.oneleicaapp.settings.camera.obvaRen.ObvaRenSettingActivity
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The older settings activities start from the manifest and show their layouts. */
@RunWith(RobolectricTestRunner::class)
class OlderCameraSettingsActivitiesTest {
    @Test
    fun showTheirLayouts() {
        val lens = Robolectric.buildActivity(ObvaRenSettingActivity::class.java).setup().get()
        assertSame(lens.binding.value.root, lens.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        val looks = Robolectric.buildActivity(LeicaLooksSettingsActivity::class.java).setup().get()
        // The binding is reached through its Kotlin delegate field, binding$delegate, and compared
        // by identity.
        assertSame(looks.`binding$delegate`.value.rootView, looks.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
    }
}
