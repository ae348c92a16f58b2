package bluetooth.advertising

import app.bluetooth2.BluetoothEnabledMonitor
import app.bluetooth3.ServiceLocator
import app.bluetooth4.BluetoothCameraRepository
import app.discovery.DiscoverySettings
import app.logging.AppLogger
import app.permission.PermissionRequester
import app.permission.PermissionStateProvider
import app.sdk.QualaraSettings
import app.wakelock.GpsAvailability
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import java.util.concurrent.TimeUnit

/**
 * Creates instance of a Bluetooth camera discovery.
 * @property bleScanner Scans for cameras in BLE range.
 * @property cameraRepository Scans for classic Bluetooth cameras.
 * @property bluetoothAvailability To check if Bluetooth is enabled.
 * @property permissions To check if all requested permissions are granted.
 * @property locationPermission Provides the state of the location permission.
 * @property featureToggle Tells whether location is available.
 */
internal class CameraDiscoveryFactory(
    val bleScanner: ServiceLocator,
    val cameraRepository: BluetoothCameraRepository,
    val bluetoothAvailability: BluetoothEnabledMonitor,
    val permissions: PermissionRequester,
    val locationPermission: PermissionStateProvider,
    qualaraSettings: QualaraSettings,
    val featureToggle: GpsAvailability,
    discoverySettings: DiscoverySettings
) {

    /**
     * Create a discovery that starts after 3 seconds.
     *
     * @param shouldDiscoverBle True if BLE cameras should be discovered.
     * @param shouldDiscoverBtc True if BTC cameras should be discovered.
     */
    fun discover(shouldDiscoverBle: Boolean, shouldDiscoverBtc: Boolean): Observable<List<BluetoothDiscoveryResult>> {
        // If both discoveries are disabled, one empty list is emitted and the stream completes.
        return if (shouldDiscoverBle || shouldDiscoverBtc) {
            AppLogger.info("Discovery will start in 3 seconds")

            // Set to false once the discovery terminates.
            val shouldContinue = Ref.BooleanRef()
            // The flag starts true and is set to false when the stream completes or fails.
            shouldContinue.element = true

            // The permission and Bluetooth checks run only when the 3 second timer fires, not when
            // this method is called.
            return Observable.timer(3, TimeUnit.SECONDS, Schedulers.computation())
                .flatMap(
                    PermissionAwareDiscovery(this, shouldDiscoverBle, shouldDiscoverBtc,
                        shouldContinue)
                )
                .doOnTerminate { shouldContinue.element = false }
        } else {
            Observable.just(emptyList())
        }
    }
}
