/*
 * Builds a ConnectionErrorView for a camera model and a failure, reads back the option rows it
 * lays out, and clicks them to see which callback each one runs. Every callback appends a fixed
 * label to one shared list, which records both which handlers fired and in what order. Row labels
 * are compared with strings loaded from resources, so the assertions follow whatever text the
 * resources hold.
 */
package app.connection.ui

import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.gallery.ZoomMenuLayout
import camera.CameraModel
import com.evrerex.bluetooth.ble.WifiIsOffException
import com.evrerex.connection.wifi.WifiConnectionException
import com.evrerex.oneleicaapp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The add-camera wizard's error step: which options each failure offers, and what each runs. */
@RunWith(RobolectricTestRunner::class)
class ConnectionErrorViewTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own activity and an empty
     * calls list.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val calls = mutableListOf<String>()

    /**
     * The model and the failure are set before the callbacks. The Wi-Fi settings callback receives
     * a camera model and records its enum name.
     */
    private fun errorView(camera: CameraModel, error: Throwable?) = ConnectionErrorView(activity).apply {
        selectedCamera = camera
        exception = error
        onHowToEnableBleClicked = { calls += "pairing help" }
        onRestartBluetoothClicked = { calls += "restart" }
        onAddCameraClicked = { calls += "add camera" }
        onHowToUpdateFirmwareClicked = { calls += "firmware" }
        onHowToChangeWifiSecurityClicked = { calls += "security" }
        onWifiBandUnsupportedClicked = { calls += "band" }
        onOpenWifiSettingsClicked = { calls += "wifi settings ${it.name}" }
    }

    /**
     * Assumes the view's first child is a ZoomMenuLayout. The rows come back in display order, and
     * each must be a ViewGroup or the cast throws.
     */
    private fun ConnectionErrorView.options(): List<ViewGroup> {
        val items = (getChildAt(0) as ZoomMenuLayout).binding.items
        return (0 until items.childCount).map { items.getChildAt(it) as ViewGroup }
    }

    /**
     * requireViewById throws if a row has no R.id.text view.
     */
    private fun ViewGroup.label() = requireViewById<TextView>(R.id.text).text.toString()

    @Test
    fun optionsFollowTheFailureAndTheCamera() {
        // A pairing failure: Bluetooth cameras get a try-again option, older ones don't.
        val generic = errorView(CameraModel.LEICA_Q3, IllegalStateException()).options().map { it.label() }
        // Each expected row is matched by its resolved string, in order.
        assertEquals(listOf(R.string.camera_connect_device_wrong_step_option_pairing, R.string.camera_connect_fail_option_restart,
            R.string.camera_connect_wifi_5ghz_action_try_again).map { activity.getString(it) }, generic)
        // For the same pairing failure, an older model gets only two rows, without the try-again
        // row.
        assertEquals(2, errorView(CameraModel.LEICA_M10, IllegalStateException()).options().size)

        // The camera's Wi-Fi failed: the Q3 gets its firmware option first, then security, try again, another camera.
        val wifi = errorView(CameraModel.LEICA_Q3, WifiConnectionException).options()
        assertEquals(listOf(R.string.camera_wifi_error_more_option_q3, R.string.camera_wifi_error_more_option_security,
            R.string.camera_connect_wifi_5ghz_action_try_again, R.string.camera_wifi_error_more_option_another_camera)
            .map { activity.getString(it) }, wifi.map { it.label() })
        // Clicking every row in display order maps each label to its handler. The try-again row
        // here runs the band callback.
        wifi.forEach { it.performClick() }
        assertEquals(listOf("firmware", "security", "band", "add camera"), calls)
    }

    @Test
    fun wifiOffOpensTheWifiSettingsForTheCamera() {
        // single() fails unless exactly one option is offered for this failure.
        errorView(CameraModel.LEICA_SL3, WifiIsOffException).options().single().performClick()
        assertEquals(listOf("wifi settings LEICA_SL3"), calls)
    }
}
