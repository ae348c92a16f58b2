/*
 * Wraps a BluetoothConnector to find a camera, open and close a socket to it, and watch for
 * dropped links. discoverDevice scans with a filter until a non-empty batch arrives or 30 seconds
 * pass, and gives the first device as a Result. disconnect builds on it: it finds the camera again
 * by model and MAC, connects, and closes the socket at once. observeConnection works on its own,
 * through a broadcast receiver on the connector's context. Coroutine cancellation is rethrown,
 * never wrapped in a Result.
 */
package app.bluetooth4

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import app.camera.state.BluetoothCamera
import com.evrerex.bluetooth.classic.model.BtcError
import java.time.OffsetDateTime
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.timeout
import kotlin.time.Duration.Companion.seconds

class BluetoothCameraRepository(val client: BluetoothConnector) {

    companion object {
        // Discovery gives up with BtcError.DiscoveryTimeout after this long
        val discoveryTimeout = 30.seconds
    }

    suspend fun discoverDevice(filterSettings: DeviceFilterSettings): Result<DiscoveredDevice> =
        try {
            // Cleared once discovery has timed out
            var isDiscovering = true

            // The lambda reads the flag each time it is called, so it returns false once the
            // timeout below clears it.
            val device = client.scanForDevices(filterValues = filterSettings) { isDiscovering }
                .buffer(0)
                .filter { it.isNotEmpty() }
                .timeout(discoveryTimeout)
                .catch { error ->
                    if (error is TimeoutCancellationException) {
                        // TimeoutCancellationException is a CancellationException, so the catch
                        // below would otherwise rethrow it instead of returning a failure.
                        isDiscovering = false
                        throw BtcError.DiscoveryTimeout
                    }
                    // Other scan errors pass on unchanged and become a failure Result below.
                    throw error
                }
                .firstOrNull()
                ?.firstOrNull()
                ?: throw BtcError.DiscoveryTimeout

            Result.success(device)
        } catch (exception: CancellationException) {
            // Rethrown so the caller's cancellation still propagates.
            throw exception
        } catch (exception: Exception) {
            Result.failure(exception)
        }

    /**
     * Passes straight through to the connector; dateTimeLike is handed on as dateTimeProvider.
     */
    fun discoverDevices(
        settings: DeviceFilterSettings,
        saveableResult: Boolean,
        dateTimeLike: () -> OffsetDateTime?,
    ): Flow<DiscoveredDevice> = client.discoverDevices(
        filterSettings = settings,
        saveableResult = saveableResult,
        dateTimeProvider = dateTimeLike
    )

    // Finds the camera again, opens a socket to it and closes that socket right away
    suspend fun disconnect(connectedDevice: BluetoothCamera): Result<Unit> = try {
        // A failed discovery throws here and ends as a failure Result.
        val discoveredDevice = discoverDevice(
            filterSettings = DeviceFilterSettings(
                camera = connectedDevice.model,
                macAddress = connectedDevice.macAddress
            )
        ).getOrThrow()

        // If connect fails, getOrThrow throws and there is no socket to close.
        client.connect(device = discoveredDevice.device).getOrThrow().close()
        Result.success(Unit)
    } catch (exception: CancellationException) {
        throw exception
    } catch (exception: Exception) {
        Result.failure(exception)
    }

    /** Emits each time the link to the device with [macAddress] drops, until collection stops. */
    fun observeConnection(macAddress: String): Flow<Unit> = callbackFlow {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val device = IntentCompat.getParcelableExtra(intent, BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
                // trySend is needed because onReceive cannot suspend; a signal is lost if the
                // channel cannot take it.
                if (device?.address == macAddress) trySend(Unit)
            }
        }
        // System broadcasts such as ACL_DISCONNECTED still reach a receiver that is not exported.
        ContextCompat.registerReceiver(client.context, receiver, IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED), ContextCompat.RECEIVER_NOT_EXPORTED)
        // Each collection registers its own receiver, which is removed when that collection ends.
        awaitClose { client.context.unregisterReceiver(receiver) }
    }

}
