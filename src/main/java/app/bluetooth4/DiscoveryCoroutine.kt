package app.bluetooth4

import android.content.Context
import app.camera.format.SwitchedAction
import app.camera.settings2.CameraSettingsActions
import app.sdk.SdkVersion
import app.stream.MultiEventReceiver
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Discovers nearby Bluetooth devices.
 *
 * Stops any running discovery, registers a broadcast receiver for the discovery broadcasts
 * and starts the discovery. Once the producer is closed, the discovery is stopped
 * and the receiver unregistered.
 *
 * @param settings user defined camera model and MAC address of the wanted device.
 * @param actionOnDeviceFound action passed on to the handling of found devices.
 */
suspend fun ProducerScope<DiscoveredDevice>.discover(
	connector: BluetoothConnector,
	settings: DeviceFilterSettings,
	actionOnDeviceFound: () -> Unit
) {
	// Cancels any running discovery and unregisters an earlier receiver, so only one receiver is
	// registered.
	connector.stopDiscovery()

	val found = Ref.ObjectRef<List<DiscoveredDevice>>()
	// Held in a Ref so the receiver actions can replace the list.
	found.element = emptyList()

	val onFoundOrPair = MultiEventReceiver(
		CameraSettingsActions(
			found,
			connector,
			settings,
			this,
			5
		),
		SwitchedAction(
			actionOnDeviceFound,
			connector,
			settings,
			this
		)
	)

	/* Register with the not-exported flag where supported */
	with(connector.context) {
		if (SdkVersion.supportsExportedReceivers()) {
			// The flag keeps other apps from delivering broadcasts to this receiver.
			registerReceiver(onFoundOrPair, BluetoothConstants.DISCOVERY_FILTER, Context.RECEIVER_NOT_EXPORTED)
		} else {
			registerReceiver(onFoundOrPair, BluetoothConstants.DISCOVERY_FILTER)
		}
	}

	// Stored so stopDiscovery can unregister it.
	connector.discoveryReceiver = onFoundOrPair

	connector.adapter.value.startDiscovery()

	// Suspends until the producer closes, then cancels discovery and unregisters the receiver.
	awaitClose { connector.stopDiscovery() }
}
