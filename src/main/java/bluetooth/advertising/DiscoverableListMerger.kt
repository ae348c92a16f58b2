/*
 * Concatenates the latest BLE result list with the latest BTC list, acting as the combiner for the
 * combineLatest call in PermissionAwareDiscovery.
 */
package bluetooth.advertising

import io.reactivex.rxjava3.functions.BiFunction

/**
 * Merges the BLE discovery results with the BTC discovery results.
 */
internal object DiscoverableListMerger :
        BiFunction<List<BluetoothDiscoveryResult>, List<BluetoothDiscoveryResult>,
                List<BluetoothDiscoveryResult>> {

    override fun apply(
        bleDiscoverables: List<BluetoothDiscoveryResult>,
        btcDiscoverables: List<BluetoothDiscoveryResult>
    ): List<BluetoothDiscoveryResult> {
        // BLE results come first, and a camera found by both scans appears twice.
        return bleDiscoverables + btcDiscoverables
    }
}
