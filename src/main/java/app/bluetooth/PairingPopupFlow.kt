package app.bluetooth

import app.errors.ErrorStateProvider
import app.logging.AppLogger
import app.state.ErrorState
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.reactive.asFlow

/** Scans for advertisements of unknown cameras while the preconditions are met, otherwise emits an empty list. */
internal fun BluetoothStateManager.advertisementsWhile(): suspend (Boolean) -> Flow<List<AdvertisementData>> = { preconditionsMet ->
    if (preconditionsMet) {
        AppLogger.logger.tag("PairingPopupManager")
        AppLogger.logger.debug("Starting to observe advertisements")
        // Stored connections are filtered out again on each emission from either source, so a
        // newly stored camera drops from the list.
        scannedAdvertisements
            .combine(connectionStore.observeConnections().asFlow(), withoutKnownCameras())
            .catch(scanErrorHandler())
    } else {
        AppLogger.logger.tag("PairingPopupManager")
        AppLogger.logger.debug("Preconditions not met. Stopping advertisement observation")
        // An empty list, not an empty flow, so any earlier advertisements are replaced downstream.
        flowOf(emptyList())
    }
}

/** Emits the error state for a failure of the upstream flow. */
internal fun ErrorStateProvider.errorStateHandler(): suspend FlowCollector<ErrorState>.(Throwable) -> Unit = { throwable ->
    emit(errorState(throwable))
}
