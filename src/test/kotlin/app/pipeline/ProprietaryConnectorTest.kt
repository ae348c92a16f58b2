/*
 * Checks the print camera's connector as the Koin ServiceLocator resolves it. The field cast to
 * ProprietaryConnector fails the test at construction if the locator hands out another kind. One
 * test sends an SDK camera model and expects the request to fail with IllegalArgumentException.
 * The other feeds BLE disconnects to ConnectErrorHandler and checks which error ends the connect:
 * status 19 turns into BrokenDeviceBondingException, while status 8 passes through unchanged.
 */
package app.pipeline

import androidx.work.impl.WorkManagerImpl
import app.bluetooth3.ServiceLocator
import app.camera.state.BluetoothCamera
import app.camera.state.CameraModel2
import app.camera.state.ConnectionState
import com.evrerex.bluetooth.ble.BrokenDeviceBondingException
import com.evrerex.oneleicaapp.OneLeicaApp
import com.polidea.rxandroidble3.exceptions.BleDisconnectedException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The print camera's connector, as the locator gives it: the cameras it takes and how a failed connect ends. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class ProprietaryConnectorTest {
    /**
     * A print model with a fixed address; its macAddress is reused in the disconnect exceptions
     * below.
     */
    private val printCamera = BluetoothCamera("Sofort 2", CameraModel2.LEICA_SOFORT_2, "00:11:22:33:44:77", "print")
    private val connector =
        GlobalContext.get().get<ServiceLocator>().resolveSource(printCamera) as ProprietaryConnector

    @After
    fun tearDown() {
        // Stops the global Koin context and clears the WorkManager delegate, so the next test's
        // application can start both again.
        stopKoin()
        WorkManagerImpl.setDelegate(null)
    }

    @Test
    fun `a camera of the SDK is refused`() {
        // An SDK model, which this connector must refuse; the error arrives through the Observable
        // rather than being thrown.
        val sdkCamera = BluetoothCamera("M11", CameraModel2.LEICA_M11, "00:11:22:33:44:66", "m11")
        @Suppress("UNCHECKED_CAST")
        (connector.createRequest(sdkCamera, "app", "phone", false, false) as Observable<Any>).test()
            .assertError(IllegalArgumentException::class.java)
    }

    @Test
    fun `a disconnect with a bonding status ends the connect as a lost bonding, others as they came`() {
        // Installs a fresh PublishSubject as the connector's disconnect subject and subscribes the
        // test observer before the handler runs, so the error it emits is recorded; the handler is
        // built for the print camera with 0 as its last argument.
        fun connectError(error: Throwable) = PublishSubject.create<ConnectionState>().also {
            connector.disconnectSubject = it
        }.test().also { ConnectErrorHandler(connector, printCamera, 0)(error) }

        connectError(BleDisconnectedException(printCamera.macAddress, 19)).assertError(BrokenDeviceBondingException::class.java)
        connectError(BleDisconnectedException(printCamera.macAddress, 8)).assertError(BleDisconnectedException::class.java)
    }
}
