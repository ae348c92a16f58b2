package app.pipeline

import com.evrerex.oneleicaapp.settings.camera.settleMain
import app.bluetooth.advertiseCamera
import app.bluetooth.currentFormat
import android.Manifest
import androidx.work.impl.WorkManagerImpl
import app.bluetooth3.ServiceLocator
import app.camera.state.BluetoothCamera
import app.camera.state.CameraModel2
import app.camera.state.StateBluetoothConnected
import app.camera.state.StateSearching
import com.evrerex.oneleicaapp.OneLeicaApp
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.camera.CameraBluetooth

/** The locator's connector for an SDK camera connects the stand-in camera once it advertises its pairing mode. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class NativeConnectorTest {
    @After
    fun tearDown() {
        stopKoin()
        WorkManagerImpl.setDelegate(null)
    }

    @Test
    fun `the advertising camera is connected over Bluetooth`() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION)
        val device = CameraBluetooth.advertise()
        // The Q2 announces its state in the legacy advertisement, whose camera id is its address.
        val camera = BluetoothCamera("Q2", CameraModel2.LEICA_Q2, CameraBluetooth.ADDRESS, CameraBluetooth.ADDRESS)
        val connector = GlobalContext.get().get<ServiceLocator>().resolveSource(camera)
        @Suppress("UNCHECKED_CAST")
        val connection = (connector.createSimpleRequest(camera, "app", "phone", false) as Observable<Any>).test()

        // Under the maker's legacy id, state 2: pairable.
        advertiseCamera("Q2", device.address, byteArrayOf(0x1A, 0x05, 2))
        // The advertisements are observed on the main thread.
        settleMain { connection.values().size >= 2 }

        connection.awaitDone(5, TimeUnit.SECONDS)
        connection.assertComplete()
        assertEquals(listOf(StateSearching, StateBluetoothConnected), connection.values())
    }
}
