/*
 * Checks through Robolectric what ErrorActivity shows for the ErrorCase in its launch intent, and
 * which screens its rows and buttons start. Each test gets a fully set-up activity from open(),
 * finds views by id and clicks them. Each started intent is then taken off the shadow activity's
 * queue with nextStartedActivity, which removes it, so each read must follow its own click. Most
 * cases fill R.id.items with rows, while the location-permission case shows a title and one button
 * instead.
 */
package com.evrerex.oneleicaapp.connection.recentconnections

import android.provider.Settings
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.camera.connection2.ErrorCase
import app.instructions.ResetFiltersClicked
import app.util2.createErrorIntent
import com.evrerex.oneleicaapp.R
import id.CameraModel2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ErrorActivityTest
{
    // Builds the intent with createErrorIntent from the application context and runs the activity
    // through setup(), so views are laid out and click listeners attached before the test reads
    // them. name may be null, as the band and permission tests pass it.
    private fun open(errorCase: ErrorCase, model: CameraModel2, name: String?): ErrorActivity
    {
        val intent = createErrorIntent(RuntimeEnvironment.getApplication(), errorCase, model, name)
        return Robolectric.buildActivity(ErrorActivity::class.java, intent).setup().get()
    }

    @Test
    fun failedWifiConnectionListsNumberedSolutionsThatOpenTheInstructionsAndTheWifiSettings()
    {
        val activity = open(ErrorCase.WIFI_CONNECTION_FAILED, CameraModel2.LEICA_M11_D, "M11-D 123")

        assertEquals("Wi-Fi connection failed", activity.findViewById<TextView>(R.id.title)!!.text.toString())
        val items = activity.findViewById<LinearLayout>(R.id.items)!!
        // Each row carries a count view and a text view; joined with a space they give labels such
        // as "1. Delete the pairings on the camera".
        val labels = (0 until items.childCount).map {
            val item = items.getChildAt(it)
            item.findViewById<TextView>(R.id.count)!!.text.toString() + " " + item.findViewById<TextView>(R.id.text)!!.text
        }
        assertEquals(
            listOf("1. Delete the pairings on the camera", "2. Check the memory card", "3. Check the camera's date and time", "4. Check the Wi-Fi network"),
            labels,
        )

        // The first row leads to the instruction screen for this camera model with the
        // pairing-deletion instruction type, while the fourth row opens the system Wi-Fi settings.
        items.getChildAt(0).performClick()
        val instructions = shadowOf(activity).nextStartedActivity
        assertEquals("com.evrerex.feature.instructions.InstructionActivity", instructions.component?.className)
        assertEquals(CameraModel2.LEICA_M11_D, instructions.getSerializableExtra("camera_model"))
        assertEquals(ResetFiltersClicked.DELETE_ALL_PAIRINGS_ON_CAMERA, instructions.getSerializableExtra("instruction_type"))

        items.getChildAt(3).performClick()
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun unsupportedWifiBandOffersTheNetworkCheckOnlyForCamerasThatDoNotPairOverBluetooth()
    {
        // Opens a fresh activity for the model with no camera name and returns only the row texts,
        // without their counts.
        fun labels(model: CameraModel2): List<String>
        {
            val items = open(ErrorCase.DEVICE_DOES_NOT_SUPPORT_WIFI_BAND, model, null).findViewById<LinearLayout>(R.id.items)!!
            return (0 until items.childCount).map { items.getChildAt(it).findViewById<TextView>(R.id.text)!!.text.toString() }
        }

        val wifiOnly = labels(CameraModel2.LEICA_CL)
        val bluetooth = labels(CameraModel2.LEICA_Q3)
        assertEquals(2, wifiOnly.size)
        // LEICA_CL gets two rows and LEICA_Q3 gets just the first of them, so a list [a, b] for
        // one model must match [a] for the other.
        assertEquals(wifiOnly.take(1), bluetooth)
    }

    @Test
    fun reconnectingRescansTheNamedCameraAndClosesTheScreen()
    {
        val activity = open(ErrorCase.WIFI_ALREADY_EXISTS_HINT, CameraModel2.LEICA_Q3, "Q3-4711")
        val items = activity.findViewById<LinearLayout>(R.id.items)!!
        assertEquals("Connect again", items.getChildAt(0).findViewById<TextView>(R.id.text)!!.text.toString())

        items.getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity", started.component?.className)
        // The model travels as its enum ordinal; -1 is read back only when the extra is missing.
        assertEquals(CameraModel2.LEICA_Q3.ordinal, started.getIntExtra("RESCAN_CAMERA_MODEL", -1))
        assertEquals("Q3-4711", started.getStringExtra("RESCAN_CAMERA_NAME"))
        // The add-camera screen gets RESCAN_CAMERA_DELETE_LAST_PAIRED set to true, and the error
        // screen finishes itself after starting it.
        assertTrue(started.getBooleanExtra("RESCAN_CAMERA_DELETE_LAST_PAIRED", false))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deniedLocationPermissionShowsItsMessageWhoseButtonOpensTheAppSettingsAndCloses()
    {
        val activity = open(ErrorCase.LOCATION_PERMISSION_DENIED, CameraModel2.UNKNOWN, null)

        assertEquals("Location access needed", activity.findViewById<TextView>(R.id.connection_error_title)!!.text.toString())
        val button = activity.findViewById<Button>(R.id.connection_error_button)!!
        assertEquals("Settings", button.text.toString())
        button.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        // The settings intent's data URI has this app's package name as its scheme-specific part,
        // so the settings page of this app is the one opened.
        assertEquals(activity.packageName, started.data!!.schemeSpecificPart)
        assertTrue(activity.isFinishing)
    }
}
