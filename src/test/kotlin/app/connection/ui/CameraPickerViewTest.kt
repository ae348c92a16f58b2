package app.connection.ui

import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import app.camera.util.toDisplayModelFromFamily
import camera.CameraModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The add-camera wizard's model choice: a family's page, and which model of it. */
@RunWith(RobolectricTestRunner::class)
class CameraPickerViewTest {
    @Test
    fun aFamilyOfSeveralModelsAsksWhichOne() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val picker = CameraPickerView(activity)
        activity.setContentView(picker)
        picker.setCameraDrawables(listOf(CameraModel.LEICA_SL3, CameraModel.LEICA_Q3).map { it.toDisplayModelFromFamily() })
        picker.cameras = listOf(CameraModel.LEICA_Q3, CameraModel.LEICA_Q2, CameraModel.LEICA_SL3)
        val chosen = mutableListOf<CameraModel>()
        var selected = 0
        picker.onSelectionChanged = { chosen += it }
        picker.onSelectClicked = { selected++ }
        ShadowLooper.idleMainLooper()

        // The SL family has one model here: Select goes straight on.
        picker.binding.selectButton.performClick()
        assertEquals(1, selected)

        // The Q family has two: a sheet lists them, and the one tapped is chosen before going on.
        picker.binding.viewPager.currentItem = 1
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(CameraModel.LEICA_Q3), chosen)
        picker.binding.selectButton.isEnabled = true
        picker.binding.selectButton.performClick()
        assertEquals(1, selected)
        val models = ShadowDialog.getLatestDialog().findViewById<ListView>(2131361929)!!
        assertEquals(2, models.adapter.count)
        shadowOf(models).performItemClick(1)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(CameraModel.LEICA_Q3, CameraModel.LEICA_Q2), chosen)
        assertEquals(2, selected)
        assertEquals(true, picker.binding.selectButton.isEnabled)
    }
}
