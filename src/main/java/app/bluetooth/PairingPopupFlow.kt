/*
 * Builds the advertisement stream behind the pairing popup and the handlers that go with it. When
 * the preconditions hold, scanned advertisements are combined with the stored connections, so the
 * list is filtered again whenever either source emits. When the preconditions do not hold, a
 * single empty list is emitted. BLE scan failures are logged and end the stream quietly, while
 * other errors are passed on, and errorStateHandler turns a failure into one emitted ErrorState.
 */
package app.bluetooth

import app.errors.ErrorStateProvider
import app.connections.PersistentCameraConnectionInfo
import com.polidea.rxandroidble3.exceptions.BleScanException
import io.reactivex.rxjava3.core.Flowable
import logging.AppLogger
import app.state.ErrorState
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.reactive.asFlow

/** Scans for advertisements of unknown cameras while the preconditions are met, otherwise emits an empty list. */
@Suppress("UNCHECKED_CAST")
internal fun BluetoothStateManager.advertisementsWhile(): suspend (Boolean) -> Flow<List<AdvertisementData>> = { preconditionsMet ->
    if (preconditionsMet) {
        AppLogger.logger.tag("PairingPopupManager")
        AppLogger.logger.debug("Starting to observe advertisements")
        // combine only emits once both flows have produced a value. For example, advertisements
        // [A, B] and one stored connection whose bluetoothUuid equals B's uuid give [A]. The catch
        // comes after combine, so it also covers errors from the connection store.
        scannedAdvertisements
            .combine((connectionStore.observeConnections() as Flowable<List<PersistentCameraConnectionInfo>>).asFlow(), withoutKnownCameras())
            .catch(scanErrorHandler())
    } else {
        AppLogger.logger.tag("PairingPopupManager")
        AppLogger.logger.debug("Preconditions not met. Stopping advertisement observation")
        // Emits one empty list and then completes, so downstream sees an empty list whenever the
        // preconditions flip to false.
        flowOf(emptyList())
    }
}

/** Emits the error state for a failure of the upstream flow. */
internal fun ErrorStateProvider.errorStateHandler(): suspend FlowCollector<ErrorState>.(Throwable) -> Unit = { throwable ->
    emit(errorState(throwable))
}

/** Drops the advertisements of cameras that already have a stored connection. */
internal fun withoutKnownCameras(): suspend (List<AdvertisementData>, List<PersistentCameraConnectionInfo>) -> List<AdvertisementData> = { advertisements, persistentData ->
    advertisements.filterNot { advertisement ->
        persistentData.any { it.bluetoothUuid == advertisement.uuid }
    }
}

/** Logs scan failures; any other error is rethrown. */
internal fun <T> scanErrorHandler(): suspend FlowCollector<T>.(Throwable) -> Unit = { throwable ->
    if (throwable is BleScanException) {
        // The handler emits nothing, so after a BleScanException is logged the flow simply
        // completes.
        AppLogger.logger.warn(
            when(throwable.reason) {
                BleScanException.BLUETOOTH_CANNOT_START -> "BLUETOOTH_CANNOT_START"
                BleScanException.BLUETOOTH_DISABLED -> "BLUETOOTH_DISABLED"
                BleScanException.BLUETOOTH_NOT_AVAILABLE -> "BLUETOOTH_NOT_AVAILABLE"
                BleScanException.LOCATION_PERMISSION_MISSING -> "LOCATION_PERMISSION_MISSING"
                BleScanException.LOCATION_SERVICES_DISABLED -> "LOCATION_SERVICES_DISABLED"
                // Reasons that have no named constant are matched by their literal value, and any
                // value not listed falls through to UNKNOWN.
                5          -> "SCAN_FAILED_ALREADY_STARTED"
                6          -> "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED"
                7          -> "SCAN_FAILED_INTERNAL_ERROR"
                8          -> "SCAN_FAILED_FEATURE_UNSUPPORTED"
                9          -> "SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES"
                2147483646 -> "UNDOCUMENTED_SCAN_THROTTLE"
                2147483647 -> "UNKNOWN_ERROR_CODE"
                else       -> "UNKNOWN"
            } + ": Cannot continue observing for pairing pop up"
        )
    } else {
        // Rethrowing from the catch block sends every error other than a scan error on to
        // downstream collectors.
        throw throwable
    }
}
