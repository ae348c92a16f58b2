/*
 * Connects a print camera over classic Bluetooth through the app's ClassicBluetoothConnector, with
 * the app's Koin graph. connected() runs connectionFlow on a background thread and feeds every
 * state it emits to ConnectedStateCollector. Once a socket exists, it attaches a PrintCameraDevice
 * to the far side of that socket. The test thread answers discovery with one ACTION_FOUND
 * broadcast, then waits for the flow to end. Each test then reads what connected() left behind:
 * the connector, the device, failure and lastStates. From those it checks saving, live view and
 * printing, refused setup and an unreachable camera.
 */
package app.camera.connection

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Intent
import androidx.room.Room
import androidx.work.impl.WorkManagerImpl
import app.R
import app.bluetooth4.BluetoothCameraRepository
import app.bluetooth4.BluetoothConstants
import app.connection2.ConnectionErrorMessage
import com.evrerex.connection.ConnectionProcessState.ConnectionFailed
import com.evrerex.connection.bluetooth.BluetoothConnectionError
import app.bluetooth4.connectionFlow
import app.camera.status.ConnectedState
import app.camera.status.Disconnected
import app.connections.ConnectionDaos
import com.evrerex.connection.ConnectionProcessState
import com.evrerex.connection.ConnectionProcessState.BtcConnectionProcessState
import com.evrerex.connection.ConnectionProcessState.ConnectedToCamera
import com.evrerex.connection.ConnectionProcessState.StartingBluetoothConnection
import com.evrerex.connection.ConnectionProcessState.StartingSdkConnection
import com.evrerex.oneleicaapp.OneLeicaApp
import com.evrerex.sdk.qualara.model.QualaraException
import errors.ErrorCodeUnknown
import id.CameraModel2
import imaging.CaptureImageAction
import imaging.LiveViewAction
import imaging.PrintImageAction
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import model.CameraSettings
import net.grandcentrix.ola.room.connection.ConnectionsDatabase
import net.grandcentrix.ola.room.connection.ConnectionsDatabase_Impl
import com.evrerex.oneleicaapp.settings.camera.settleMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothDevice
import printcamera.PrintCameraDevice

@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class ClassicBluetoothConnectorTest {
    /**
     * The print camera's MAC address, used both to start the connection flow and for the
     * discovered device.
     */
    private val mac = "00:11:22:33:44:55"

    /** Why the last connection attempt failed, if it did, and the states it went through. */
    private var failure: Throwable? = null
    /**
     * Written by connected() after each attempt; the out-of-reach test reads its last state.
     */
    private var lastStates: List<ConnectionProcessState> = emptyList()
    /**
     * The saved connection that ConnectedStateCollector is given for every state of the attempt.
     */
    private val printCamera = BluetoothConnection(
        CameraMetaInfo(cameraName = "Print camera", cameraModel = CameraModel2.LEICA_SOFORT_2), mac, "uuid", "pairing"
    )

    @After
    fun tearDown() {
        stopKoin()
        // The app's WorkManager stays set up between tests: the next app sets up its own.
        WorkManagerImpl.setDelegate(null)
    }

    /**
     * Every wait in this class passes its condition to settleMain.
     */
    private fun waitFor(condition: () -> Boolean) = settleMain(condition = condition)

    /**
     * Connects the app's connector to the stand-in print camera from its MAC address, as the
     * connection flow does: discovery finds it, a socket opens and the SDK session starts over it.
     */
    private fun connected(setUp: (PrintCameraDevice) -> Unit = {}): Pair<ClassicBluetoothConnector, PrintCameraDevice?> {
        // The connector comes from the same Koin graph that connectionFlow's repository uses, so
        // the tests observe the instance the flow drives.
        val koin = GlobalContext.get()
        val connector = koin.get<ClassicBluetoothConnector>()
        val adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java)!!.adapter
        var camera: PrintCameraDevice? = null
        // States are added on the connecting thread and read on the test thread, hence a
        // thread-safe list.
        val states = CopyOnWriteArrayList<ConnectionProcessState>()
        val connecting = thread {
            // runCatching keeps an exception from ending the thread uncaught. failure is
            // overwritten on every call, so it is null after a successful attempt.
            failure = runCatching {
                runBlocking {
                    // connectionFlow runs inside the flow builder, so every state it emits reaches
                    // this collect.
                    flow { connectionFlow(koin.get<BluetoothCameraRepository>(), mac) }.collect { state ->
                        states += state
                        if (state is ConnectedToCamera) {
                            // Robolectric's shadow of the app's socket exposes the other end of
                            // the socket. outputStreamSink receives what the app writes, and
                            // inputStreamFeeder supplies what it reads.
                            val far = shadowOf(state.camera.socket)
                            // setUp runs before start, so a change such as a refusal is in place
                            // before the device answers anything.
                            camera = PrintCameraDevice(far.outputStreamSink, far.inputStreamFeeder).also(setUp).start()
                        }
                        // A new collector for each state. The cast throws for a state that is not
                        // a BtcConnectionProcessState, and that exception ends the attempt as a
                        // failure.
                        ConnectedStateCollector(connector, printCamera).invoke(state as BtcConnectionProcessState)
                    }
                }
            }.exceptionOrNull()
        }
        // The camera answers the discovery that the flow starts.
        waitFor { adapter.isDiscovering }
        RuntimeEnvironment.getApplication().sendBroadcast(
            Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(mac))
                .putExtra(BluetoothDevice.EXTRA_NAME, "Print camera")
        )
        // The thread ends once the flow completes or fails, so each caller sees the attempt
        // already finished.
        waitFor { !connecting.isAlive }
        // Every attempt, failed ones included, starts with these two states in this order.
        assertEquals(listOf(StartingBluetoothConnection, StartingSdkConnection), states.take(2))
        lastStates = states
        // camera stays null unless the flow reached ConnectedToCamera.
        return connector to camera
    }

    @Test
    fun aPrintCameraConnectsOverItsSocketIsSavedAndADroppedLinkDisconnectsIt() {
        val app = RuntimeEnvironment.getApplication()
        val (connector, _) = connected()

        // Both flags are checked at once; a connector that is online but unpaired fails too.
        assertTrue(connector.isOnline && connector.isPaired)
        // The cast itself fails the test if the state is not ConnectedState.
        assertEquals(mac, (connector.stateFlow.value as ConnectedState).cameraInfo.address)
        assertEquals(mac, connector.getSession()!!.address)
        // The connection is saved with what the camera told about itself during setup.
        val database = Room.databaseBuilder(app, ConnectionsDatabase::class.java, "connections").build()
        // A second database instance on the same file; single() fails unless exactly one
        // connection was saved.
        val saved = ConnectionRepository(database.connectionDao(), ConnectionDaos(database as ConnectionsDatabase_Impl))
            .observeConnections().blockingFirst().single()
        // Both values are compared as one pair, so a failure shows both.
        assertEquals("1.0" to "0001", saved.meta.firmwareVersion to saved.meta.serialNumber)

        // The link drops: the connector disconnects and records the connection as lost.
        waitFor { shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction(BluetoothDevice.ACTION_ACL_DISCONNECTED) } }
        // The receiver must be registered first, as the wait above checks, or this broadcast would
        // reach nobody.
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, ShadowBluetoothDevice.newInstance(mac)))
        waitFor { connector.stateFlow.value == Disconnected }
        assertFalse(connector.isOnline)
        // After a dropped link the connector keeps the camera, with connectionLost set.
        assertTrue(connector.camera.connectionLost)
        assertEquals(mac, connector.camera.connectedCamera!!.address)
    }

    @Test
    fun aRemoteShotDuringLiveViewComesBackTurnedUprightAndIsPrinted() {
        val (connector, camera) = connected()
        // Fails at once if no device was attached, that is, if the connection never reached
        // ConnectedToCamera.
        camera!!
        val koin = GlobalContext.get()
        // Frames are added on the IO dispatcher and polled from runBlocking, hence a thread-safe
        // list.
        val frames = CopyOnWriteArrayList<CameraSettings>()

        val photo = runBlocking {
            val liveView = launch(Dispatchers.IO) {
                // The live view flow is collected until it is cancelled once the capture is done.
                koin.get<LiveViewAction>()().getOrThrow().collect { frames += it as CameraSettings }
            }
            // The capture is only sent after a frame with image bytes has arrived, so live view is
            // really running.
            while (frames.none { it.imageData.bytes.isNotEmpty() }) delay(20)
            // withTimeout throws if the capture takes longer than 10 seconds; live view is
            // cancelled only after the capture returns.
            withTimeout(10_000) { koin.get<CaptureImageAction>()() }.also { liveView.cancel() }
        }.getOrThrow()
        // The camera sends its shot lying on its side: 64 x 48 comes back as 48 x 64.
        assertEquals(48 to 64, photo.width to photo.height)
        // Live view ends with the camera's next reply; then the camera takes the print.
        waitFor { !connector.sdkApi.getSession()!!.busy }

        // Every progress value the print reports, collected into a list within 10 seconds.
        val progress = runBlocking { withTimeout(10_000) { koin.get<PrintImageAction>()().getOrThrow().toList() } }
        // The last reported value is 100.
        assertEquals(100, progress.last())
        // Exactly one print reached the device.
        assertEquals(1, camera.printed)

        // The home's disconnect ends the session; the connection is not recorded as lost.
        connector.disconnect(true)
        // State and flag compared as one pair: Disconnected, and not recorded as lost.
        assertEquals(Disconnected to false, connector.stateFlow.value to connector.camera.connectionLost)
        assertFalse(connector.isOnline)
    }

    @Test
    fun aPrintCameraThatRefusesItsSetupIsNeitherConnectedNorSaved() {
        // 0x0002 is added to the device's refused before it starts.
        val (connector, _) = connected { it.refused += 0x0002 }

        // The exception captured by runCatching in connected() must equal this InternalError.
        assertEquals(QualaraException.InternalError(ErrorCodeUnknown), failure)
        assertEquals(Disconnected, connector.stateFlow.value)
        assertFalse(connector.isOnline)
        // The file the app saves connections to is read directly; it must hold no connection.
        val database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), ConnectionsDatabase::class.java, "connections").build()
        assertTrue(ConnectionRepository(database.connectionDao(), ConnectionDaos(database as ConnectionsDatabase_Impl))
            .observeConnections().blockingFirst().isEmpty())
    }

    @Test
    fun aPrintCameraOutOfReachEndsTheConnectionWithItsFailureMessage() {
        // The socket that the connection opens to the camera can't connect (the host keeps one).
        RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java)!!.adapter
            .getRemoteDevice(mac).createRfcommSocketToServiceRecord(BluetoothConstants.SERVICE_UUID).close()

        // camera comes back null here because the flow never reached ConnectedToCamera.
        val (connector, camera) = connected()

        // The attempt ended with ConnectionFailed; the cast fails the test otherwise.
        val failed = lastStates.last() as ConnectionFailed
        assertEquals(ConnectionErrorMessage(R.string.connect_error_title, R.string.connect_failed_error_message),
            (failed.error as BluetoothConnectionError.BluetoothException).msg)
        // No device was attached and the connector is back to Disconnected.
        assertEquals(null to Disconnected, camera to connector.stateFlow.value)
    }
}
