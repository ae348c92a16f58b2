/*
 * Drives the add-camera wizard's Bluetooth step inside a Robolectric app, with the app's own Koin
 * and presenters. Each test opens AddCameraActivity with the Q3 preselected, takes the activity's
 * flow presenter and starts the Bluetooth step through an AddCameraAction on the top screen. It
 * then changes the phone's state: the adapter, a broadcast, a permission result or a direct
 * presenter call. It polls the flow's leaf screen by name until the expected step shows. The order
 * matters: the app grants or withholds permissions and sets the adapter before the activity is
 * built, because the flow reads them when the step starts.
 */
package app.addcamera

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Button
import androidx.work.impl.WorkManagerImpl
import app.ble.AddCameraFlowPresenter
import app.ble.BleDiscovery
import app.bluetooth.advertiseCamera
import app.bluetooth.currentFormat
import camera.CameraModel
import com.evrerex.oneleicaapp.OneLeicaApp
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity
import com.evrerex.oneleicaapp.settings.camera.settleMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The wizard's Bluetooth flow with the phone's Bluetooth off: the scan waits until it is switched on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class BluetoothConnectionPresenterTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The default adapter that Robolectric shadows; switching it through its shadow is what the
     * wizard sees as Bluetooth on or off.
     */
    private val adapter = BluetoothAdapter.getDefaultAdapter()

    /**
     * Robolectric builds a fresh application for each test, and that application starts Koin
     * again, so the previous test's Koin context has to be stopped first.
     */
    @After
    fun tearDown() {
        stopKoin()
        // The app's WorkManager stays set up between tests: the next app sets up its own.
        WorkManagerImpl.setDelegate(null)
    }

    @Test
    fun withBluetoothOffTheScanWaitsUntilItIsSwitchedOn() {
        // The app grants every Bluetooth and location permission, so the only thing that can hold
        // the scan back is the adapter being off.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(adapter).setEnabled(false)
        // The camera model is passed as its enum ordinal under the extra key, so the wizard skips
        // model choice and opens on the Q3's flow.
        val intent = Intent(app, AddCameraActivity::class.java).putExtra("PRESELECTED_CAMERA", CameraModel.LEICA_Q3.ordinal)
        // setup() takes the activity through create, start and resume, so the presenters exist and
        // the flow has its first screen when get() returns.
        val activity = Robolectric.buildActivity(AddCameraActivity::class.java, intent).setup().get()
        val flow = (activity.presenterHolder.presenter as AddCameraFlowPresenter).screenPresenter
        // What the instructions' continue runs once the model's animation has played.
        AddCameraAction(flow.topScreen() as BluetoothConnectionPresenter, 14)()
        // settleMain waits for the condition and fails with the given text if the condition never
        // comes true; the leaf screen's name identifies which step is showing.
        settleMain("asked to switch Bluetooth on") { flow.leafScreen().name == "bluetooth disabled" }

        // Both the adapter's state and the system's state-change broadcast are set, since the test
        // expects the flow to move on to scanning only after the broadcast.
        shadowOf(adapter).setEnabled(true)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        settleMain("scanning") { flow.leafScreen().name == "ble discovery" }
        // A Q3 that advertises maker data with pairing state 3, sent to whatever scan the flow has
        // started.
        advertiseCamera("Q3", "00:11:22:33:44:66", currentFormat(3))
        settleMain("found") { (flow.leafScreen().result as BleDiscovery).selectedBleCamera?.name == "Q3" }
        // Exactly one entry: the single advertisement produces one discovered camera, with no
        // duplicates.
        assertEquals(listOf("Q3"), (flow.leafScreen().result as BleDiscovery).discoveredCamerasUi.map { it.bluetoothCamera.name })
    }

    /** Location allowed, Bluetooth refused on its permission step: the denied step shows, no scan. */
    @Test
    fun theBluetoothPermissionRefusedOnItsStepShowsTheDeniedStep() {
        // Only location is granted, so the flow has to ask for the Bluetooth permissions on their
        // own step.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val intent = Intent(app, AddCameraActivity::class.java).putExtra("PRESELECTED_CAMERA", CameraModel.LEICA_Q3.ordinal)
        val activity = Robolectric.buildActivity(AddCameraActivity::class.java, intent).setup().get()
        val flow = (activity.presenterHolder.presenter as AddCameraFlowPresenter).screenPresenter
        AddCameraAction(flow.topScreen() as BluetoothConnectionPresenter, 14)()
        settleMain("asked for Bluetooth") { flow.leafScreen().name == "ble permission request" }

        // The permission result arrives as if the system dialog had answered, under request code
        // 1585, with both Bluetooth permissions denied.
        activity.onRequestPermissionsResult(1585, arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN),
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        settleMain("denied") { flow.leafScreen().name == "ble permission denied" }
    }

    /**
     * Location refused (the flow below Android 12; the host runs 35, so the presenter is told):
     * the denied step's button asks to allow it, not to switch Bluetooth on.
     */
    @Test
    fun theLocationPermissionRefusedStepAsksToAllowIt() {
        // The test grants no permissions, and it calls the presenter directly rather than through
        // AddCameraAction.
        val intent = Intent(app, AddCameraActivity::class.java).putExtra("PRESELECTED_CAMERA", CameraModel.LEICA_Q3.ordinal)
        val activity = Robolectric.buildActivity(AddCameraActivity::class.java, intent).setup().get()
        val flow = (activity.presenterHolder.presenter as AddCameraFlowPresenter).screenPresenter
        (flow.topScreen() as BluetoothConnectionPresenter).showLocationDenied()
        settleMain("denied") { flow.leafScreen().name == "ble location permission denied" }
        // The button's label is what tells this denied step apart from the one that asks to switch
        // Bluetooth on.
        assertEquals("Allow", activity.requireViewById<Button>(R.id.location_permission_button).text.toString())
    }
}
