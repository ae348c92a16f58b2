/*
 * Runs once the factory's start timer fires. If Bluetooth is enabled and location access is in
 * place, it combines a BLE advertisement scan with a classic Bluetooth scan through combineLatest.
 * Otherwise it schedules another full factory discovery five seconds later. The factory's shared
 * flag goes to the classic scan through RefValueSupplier.
 */
package bluetooth.advertising

import app.bluetooth3.ScanResultMapper
import app.bluetooth4.DeviceFilterSettings
import app.camera.state.CameraModel2
import app.logging.AppLogger
import app.permission.LocationPermission
import app.permission.PermissionScope
import app.sdk.QualaraSettings
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.asObservable
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

internal class PermissionAwareDiscovery(
        private val factory: CameraDiscoveryFactory,
        private val shouldDiscoverBle: Boolean,
        private val shouldDiscoverBtc: Boolean,
        private val shouldContinue: Ref.BooleanRef
) : Function<Long, Observable<List<BluetoothDiscoveryResult>>> {

    override fun apply(it: Long): Observable<List<BluetoothDiscoveryResult>> {
        // Wraps the shared flag, so the classic scan gets a supplier that reads its current value
        // on each call rather than a copy.
        val continueDiscovery = RefValueSupplier(shouldContinue)
        return if (factory.bluetoothAvailability.isEnabled()) {

            // The new permission model checks only the location permission state, while the old
            // one needs the coarse-location permission and GPS availability.
            if (QualaraSettings.usesNewPermissionModel()) {
                // Only discover when location is granted.
                if (factory.locationPermission.state() != PermissionScope.GRANTED) {
                    // The retry goes back through factory.discover, so the next attempt waits its
                    // 3 seconds on top of these 5, which is 8 seconds in all.
                    return retryDiscoveryLater()
                }
            } else {
                // Check for runtime permission and GPS availability ...
                if (!factory.permissions.hasPermissions(LocationPermission.CoarseLocation) ||
                    !factory.featureToggle.isAvailable()
                ) {
                    return retryDiscoveryLater()
                }
            }
            // Call BleScanner
            val bluetoothLeCameraDiscovery: Observable<List<BluetoothDiscoveryResult>> = if (shouldDiscoverBle) {
                AppLogger.info("Observing bluetooth camera advertisements")
                val advertisements = factory.bleScanner.scan(false)
                    .map(ScanResultMapper)
                    .map(AdvertisementsMapper)
                // The leading empty list lets combineLatest emit before any advertisement arrives.
                // On each of up to two throttle errors, retryWhen resubscribes to the whole
                // concat, which emits an empty list again.
                Observable.concat(Observable.just(emptyList<BluetoothDiscoveryResult>()), advertisements)
                    .retryWhen(RetryCounterMapper)
            } else {
                Observable.just(emptyList())
            }

            val soproCameraDiscovery: Observable<List<BluetoothDiscoveryResult>> = if (shouldDiscoverBtc) {
                // Scans only for the LeicaSofort2 model, and none of these results allows
                // auto-connect.
                factory.cameraRepository.scan(
                    DeviceFilterSettings(CameraModel2.LeicaSofort2),
                    false,
                    continueDiscovery
                )
                    .map { cameras -> cameras.map { camera -> BluetoothDiscoveryResult(camera, allowAutoConnect = false) } }
                    .asObservable(Dispatchers.Default)
            } else {
                // A single empty list lets combineLatest keep emitting BLE updates while classic
                // scanning is off.
                Observable.just(emptyList())
            }

            // Merge both discoveries
            Observable.combineLatest(bluetoothLeCameraDiscovery, soproCameraDiscovery, DiscoverableListMerger)
        } else {
            retryDiscoveryLater()
        }
    }

    /**
     * Checks again in 5 seconds whether Bluetooth is enabled and the required permissions are granted.
     */
    private fun retryDiscoveryLater(): Observable<List<BluetoothDiscoveryResult>> =
        Observable.timer(5, TimeUnit.SECONDS, Schedulers.computation())
            .flatMap(DiscoveryRetryFunction(shouldDiscoverBle, shouldDiscoverBtc, factory))
}
