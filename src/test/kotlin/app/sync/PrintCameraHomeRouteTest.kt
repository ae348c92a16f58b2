package app.sync

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Environment
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.bluetooth4.BluetoothConstants
import app.camera.connection.BluetoothConnection
import app.camera.connection.CameraMetaInfo
import app.camera.connection.ConnectionRepository
import app.camera.connection2.CameraConnectionViewHolder
import app.camera.connection2.RecentConnectionsFragment
import com.evrerex.feature.qualara.QualaraEntryActivity
import com.evrerex.feature.qualara.memories.MemoriesFragment
import com.evrerex.feature.qualara.remote.RemoteFragment
import com.evrerex.oneleicaapp.OneLeicaApp
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.StartApp
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import com.evrerex.oneleicaapp.settings.camera.settleMain
import id.CameraModel2
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import printcamera.PrintCameraDevice
import printcamera.click
import printcamera.closePrintCamera
import printcamera.shownTexts
import printcamera.startPrintCameraScreen

/** From the start command's app: the saved print camera connected from the home, whose print camera screen opens its remote and memories. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PrintCameraHomeRouteTest {
    private val mac = "00:11:22:33:44:55"
    private var camera: PrintCameraDevice? = null

    @After
    fun tearDown() = closePrintCamera(camera)

    private fun waitFor(what: String, condition: () -> Boolean) = settleMain(what, 20_000, 50, condition)

    /**
     * The home of a later launch with the print camera saved; the user taps its card, the camera
     * answers the discovery, and the home shows the print camera's screen.
     */
    private fun homeWithThePrintCamera(setUp: (PrintCameraDevice) -> Unit): SyncFragment {
        val app = RuntimeEnvironment.getApplication()
        val bluetooth = app.getSystemService(BluetoothManager::class.java)!!.adapter
        bluetooth.enable()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        GlobalContext.get().get<ConnectionRepository>().delete(BluetoothConnection(
            CameraMetaInfo(cameraName = "Print camera", cameraModel = CameraModel2.LEICA_SOFORT_2), mac, "uuid", "pairing")).blockingAwait()
        // The camera sits at the far end of the socket the app opens to it (the host keeps one).
        val far = shadowOf(bluetooth.getRemoteDevice(mac).createRfcommSocketToServiceRecord(BluetoothConstants.SERVICE_UUID))
        camera = PrintCameraDevice(far.outputStreamSink, far.inputStreamFeeder).also(setUp).start()

        val home = StartApp.launch(false, "") as ScaffoldActivity
        waitFor("the recent cameras") { home.supportFragmentManager.findFragmentByTag("CONTENT") is RecentConnectionsFragment }
        val recent = home.supportFragmentManager.findFragmentByTag("CONTENT") as RecentConnectionsFragment
        val list: RecyclerView = recent.viewBinding.recyclerView
        waitFor("the saved print camera's card") { list.childCount == 1 }
        (list.getChildViewHolder(list.getChildAt(0)) as CameraConnectionViewHolder).binding.cardView.performClick()
        waitFor("the discovery") { bluetooth.isDiscovering }
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, bluetooth.getRemoteDevice(mac))
            .putExtra(BluetoothDevice.EXTRA_NAME, "Print camera"))
        waitFor("the print camera's screen") { home.supportFragmentManager.findFragmentByTag("CONTENT") is SyncFragment }
        return home.supportFragmentManager.findFragmentByTag("CONTENT") as SyncFragment
    }

    /** Taps the print camera screen's button [label] and starts the screen it opens, as Android does. */
    private fun open(sync: SyncFragment, label: Int): androidx.fragment.app.Fragment {
        val buttons = sync.requireView() as android.view.ViewGroup
        val button = (0 until buttons.childCount).map { buttons.getChildAt(it) as Button }.single { it.text == sync.getString(label) }
        button.performClick()
        val started = shadowOf(sync.requireActivity()).nextStartedActivity
        assertEquals(QualaraEntryActivity::class.java.name, started.component?.className)
        val (_, host) = startPrintCameraScreen(started)
        return host.childFragmentManager.fragments.first()
    }

    @Test
    fun theRemoteTakesAShotThatThePrintCameraPrints() {
        val sync = homeWithThePrintCamera { it.films = 5 }
        val remote = open(sync, R.string.sync_remote) as RemoteFragment
        val window = remote.requireActivity().window.decorView
        waitFor("the live view") { remote.state.state.value.liveViewState.remoteImage != null && "5  80%" in window.shownTexts() }

        window.click(null)
        waitFor("the shot's preview") { "Print" in window.shownTexts() }
        window.click("Print")

        waitFor("the print") { camera!!.printed == 1 && "4  80%" in window.shownTexts() }
        assertArrayEquals(camera!!.shot, camera!!.lastPrint)
    }

    @Test
    fun theMemoriesShowThePhotoThePrintCameraSends() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val sync = homeWithThePrintCamera { it.takePhoto(0xCC2222) }
        val memories = open(sync, R.string.sync_memories) as MemoriesFragment

        waitFor("the received memory") { memories.viewModel.state.value.items.size == 1 }
        assertTrue(camera!!.photos.isEmpty())
        assertTrue(java.io.File(memories.viewModel.state.value.items[0].uri.path!!).length() > 0)
    }
}
