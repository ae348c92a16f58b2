package app.bluetooth4

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import app.sdk.SdkVersion
import app.stream.MultiEventReceiver
import java.util.concurrent.CancellationException

class BluetoothConnector constructor(
	val context: Context,
	sdkVersion: SdkVersion,
	val deviceFilter: BluetoothDeviceFilter,
	val scope: Y8.n_2
) {
	/**
	 * Looked up on first use only.
	 */
	val manager = lazy { context.getSystemService(BluetoothManager::class.java) as BluetoothManager }
	val adapter = lazy { manager.value.adapter }

	var discoveryReceiver: MultiEventReceiver? = null

	var stateReceiver: D2.r_2? = null

	fun connect(device: BluetoothDevice): Result<BluetoothSocket> = try {
		// Cancelled first because an ongoing discovery slows the connection.
		stopDiscovery()

		Result.success(
			device.createRfcommSocketToServiceRecord(BluetoothConstants.SERVICE_UUID)
				.apply { connect() }
		)
	} catch (e: CancellationException) {
		// Rethrown so cancellation is never turned into a failure result.
		throw e
	} catch (e: Exception) {
		Result.failure(e)
	}

	fun stopDiscovery() {
		adapter.value.cancelDiscovery()

		// Clearing the field afterwards makes repeated calls a no-op.
		discoveryReceiver?.let(this::unregisterReceiver)

		discoveryReceiver = null
	}

	private fun unregisterReceiver(receiver: MultiEventReceiver) {
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException.
			context.unregisterReceiver(receiver)
		} catch (e: IllegalArgumentException) {
			vh.d_2.a.a("Receiver was already unregistered.")
		}
	}
}
