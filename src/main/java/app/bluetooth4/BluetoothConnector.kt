/*
 * Finds Bluetooth devices by broadcast discovery and opens RFCOMM sockets to them. scanForDevices
 * registers a receiver, keeps it in discoveryReceiver and starts the adapter scan. stopDiscovery
 * cancels the scan and unregisters that receiver, and both connect and a new scan call it first.
 */
package app.bluetooth4

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import androidx.core.content.ContextCompat
import app.stream.MultiEventReceiver
import java.time.OffsetDateTime
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.map
import sdk.SdkVersionProvider

class BluetoothConnector constructor(
	val context: Context,
	sdkVersion: SdkVersionProvider,
	val deviceFilter: BluetoothDeviceFilter,
	val scope: CoroutineScope
) {
	/**
	 * The system service and adapter are only fetched on first use.
	 */
	val manager = lazy { context.getSystemService(BluetoothManager::class.java) as BluetoothManager }
	val adapter = lazy { manager.value.adapter }

	var discoveryReceiver: BroadcastReceiver? = null

	var stateReceiver: BroadcastReceiver? = null

	/**
	 * Discovery is cancelled first because a running scan slows connection attempts; connect()
	 * blocks until the socket connects or throws.
	 */
	fun connect(device: BluetoothDevice): Result<BluetoothSocket> = try {
		stopDiscovery()

		Result.success(
			device.createRfcommSocketToServiceRecord(BluetoothConstants.SERVICE_UUID)
				.apply { connect() }
		)
	} catch (e: CancellationException) {
		// Rethrown so coroutine cancellation is not turned into a failed Result.
		throw e
	} catch (e: Exception) {
		// Any other error, such as an IOException from connect(), is returned as a failure.
		Result.failure(e)
	}

	fun stopDiscovery() {
		adapter.value.cancelDiscovery()

		discoveryReceiver?.let(this::unregisterReceiver)

		// Cleared so a later call does not unregister the same receiver again.
		discoveryReceiver = null
	}

	private fun unregisterReceiver(receiver: BroadcastReceiver) {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, which
		// is only logged here.
		try {
			context.unregisterReceiver(receiver)
		} catch (e: IllegalArgumentException) {
			timber.log.Timber.d("Receiver was already unregistered.")
		}
	}

	/**
	 * Discovers the devices that match [filterValues]: emits all found so far with each new one,
	 * and starts discovery again when a round ends while [isDiscovering] holds.
	 */
	fun scanForDevices(filterValues: DeviceFilterSettings, isDiscovering: () -> Boolean): Flow<List<DiscoveredDevice>> = callbackFlow {
		stopDiscovery()
		var found = emptyList<DiscoveredDevice>()
		// The second callback restarts the scan when a round ends, but only while isDiscovering
		// returns true.
		val receiver = MultiEventReceiver({ device: DiscoveredDevice ->
			deviceFilter.matches(device, filterValues)?.takeIf { match -> found.none { it.device == match.device } }?.let {
				found = found + it
				trySend(found)
			}
		}, { if (isDiscovering()) adapter.value.startDiscovery() })
		ContextCompat.registerReceiver(context, receiver, BluetoothConstants.DISCOVERY_FILTER, ContextCompat.RECEIVER_NOT_EXPORTED)
		discoveryReceiver = receiver
		adapter.value.startDiscovery()
		// Keeps the flow open until collection stops, then stops discovery and unregisters the
		// receiver.
		awaitClose { stopDiscovery() }
	}

	/** Emits each device that matches [filterSettings] as discovery finds it, until collection stops. */
	fun discoverDevices(
		filterSettings: DeviceFilterSettings,
		saveableResult: Boolean,
		dateTimeProvider: () -> OffsetDateTime?,
	): Flow<DiscoveredDevice> = scanForDevices(filterSettings) { true }.map { it.last() }

}
