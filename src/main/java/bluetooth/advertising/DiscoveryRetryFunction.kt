package bluetooth.advertising

import app.logging.AppLogger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

/**
 * Retry discovery in case the user granted the required permission(s).
 * @property shouldDiscoverBle True if BLE should be discovered.
 * @property shouldDiscoverBtc True if BTC cameras should be discovered.
 * @property factory Factory to create sub discoveries.
 */
internal class DiscoveryRetryFunction(
        private val shouldDiscoverBle: Boolean,
        private val shouldDiscoverBtc: Boolean,
        private val factory: CameraDiscoveryFactory
) : Function<Long, Observable<List<BluetoothDiscoveryResult>>> {

    /**
     * The timer value is ignored; each retry builds a completely new discovery.
     */
    override fun apply(t: Long): Observable<List<BluetoothDiscoveryResult>> {
        // Retry discovery
        AppLogger.info(
            "Retry bluetooth discovery. ShouldDiscoverBle: $shouldDiscoverBle | ShouldDiscoverBtc: $shouldDiscoverBtc"
        )
        // The new discovery has its own continuation flag and its own 3 second start delay.
        return factory.discover(shouldDiscoverBle, shouldDiscoverBtc)
    }
}
