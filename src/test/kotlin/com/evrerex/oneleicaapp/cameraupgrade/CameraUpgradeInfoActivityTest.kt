/*
 * Checks the upgrade information screen, opened by an intent that carries a camera model's
 * ordinal. The first test walks its pages with next and back, then connect hands the model to the
 * add camera activity and finishes the screen. The second test shows that a model without upgrade
 * information finishes the screen as soon as it opens.
 */
package com.evrerex.oneleicaapp.cameraupgrade

import android.content.Intent
import android.view.View
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.StartApp
import id.CameraModel2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The camera upgrade information, as the recent cameras list opens it. */
@RunWith(RobolectricTestRunner::class)
class CameraUpgradeInfoActivityTest {

    /**
     * The model travels as its ordinal under "intent_camera_model"; setup takes the activity
     * through create, start and resume, so the first page is laid out before any assertion.
     */
    private fun open(model: CameraModel2) = Robolectric.buildActivity(CameraUpgradeInfoActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), CameraUpgradeInfoActivity::class.java)
            .putExtra("intent_camera_model", model.ordinal)).setup()

    @Test
    fun thePagesLeadToConnectingTheCamera() {
        val activity = open(CameraModel2.LEICA_Q2).get()
        val binding = activity.binding
        // StartApp.texts keeps only texts that are visible and not covered, so the first title
        // must really be showing, not just be present in the layout.
        assertTrue(StartApp.texts(binding.root).contains(activity.getString(R.string.upgrade_info_first_title)))

        binding.btnNext.performClick()
        binding.btnNext.performClick()
        // Two taps on next from page 0 reach index 2, the last page.
        assertEquals(2, binding.pager.currentItem)
        // On the last page, connect takes the place of next.
        assertEquals(View.GONE, binding.btnNext.visibility)
        assertEquals(View.VISIBLE, binding.connectButton.visibility)
        // Back from page 2 returns to page 1, where next shows again.
        binding.btnBack.performClick()
        assertEquals(1, binding.pager.currentItem)
        assertEquals(View.VISIBLE, binding.btnNext.visibility)

        binding.btnNext.performClick()
        binding.connectButton.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity", started.component?.className)
        // The default of -1 would mean the extra is missing; it must hold the chosen model's
        // ordinal.
        assertEquals(CameraModel2.LEICA_Q2.ordinal, started.getIntExtra("PRESELECTED_CAMERA", -1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aCameraWithoutUpgradeInformationClosesTheScreen() {
        // setup still completes for this model, and the activity is already finishing.
        assertTrue(open(CameraModel2.UNKNOWN).get().isFinishing)
    }
}
