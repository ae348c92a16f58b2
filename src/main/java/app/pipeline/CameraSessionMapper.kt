/*
 * Maps one pipeline step by mode. Modes 0 and 4 read the revision characteristic and pass the
 * input list on unchanged. Modes 1 and 3 report a state and read the initial info, and mode 2
 * connects to an advertised device. Any other mode turns a Throwable into an error update. Each
 * mode returns a different reactive type as Any, so callers cast the result to the type they
 * expect.
 */
package app.pipeline

import app.camera.state.ErrorState
import app.camera.state.StateClientDataWritten
import app.camera.state.StateWriteCompleted
import app.format.BleUuids
import app.ble.camera.ResponseMapper
import app.ble.camera.WifiInfoLogger
import logging.AppLogger
import app.util2.connect
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import io.reactivex.rxjava3.functions.Function

class CameraSessionMapper(
    private val connector: ProprietaryConnector,
    private val mode: Int,
) : Function<Any, Any> {
    /**
     * Modes are picked by exact value; 5 or any unknown mode lands in else, so its input must be a
     * Throwable.
     */
    override fun apply(value: Any): Any = when (mode) {
        0 -> {
            val key = value as List<*>
            // Modes 0 and 4 differ only here: RevisionConsumer mode 0 publishes on the disconnect
            // subject, mode 1 on the connect subject.
            val revisionConsumer = RevisionConsumer(connector, 0)
            val session = connector.session
            session.gatt.readCharacteristic(BleUuids.characteristicUuid)
                .map(ResponseMapper.TIME_STRING_FROM_BYTES)
                .doOnSubscribe(WifiInfoLogger(session, 1))
                .doOnSuccess(WifiInfoLogger(session, 2))
                .doOnError(WifiInfoLogger(session, 3))
                // FallbackMapper's kind 2: a failed read gives an empty revision.
                .onErrorReturnItem("")
                .doOnSuccess(revisionConsumer)
                // FirmwareStep's kinds 1 and 2: the key goes on as it is.
                .map { key }
        }
        1 -> {
            // The state is pushed when apply runs, before the returned read is subscribed.
            connector.disconnectSubject.onNext(StateClientDataWritten)
            connector.session.readInitialInfo()
        }
        2 -> {
            val advertisement = value as AdvertisementData
            // Connects to the advertisement's MAC address; buildDeviceQuery passes false for the
            // same flag.
            connector.session.connect(advertisement.macAddress, true)
        }
        3 -> {
            connector.connectSubject.onNext(StateWriteCompleted)
            connector.session.readInitialInfo()
        }
        4 -> {
            val key = value as List<*>
            val revisionConsumer = RevisionConsumer(connector, 1)
            val session = connector.session
            session.gatt.readCharacteristic(BleUuids.characteristicUuid)
                .map(ResponseMapper.TIME_STRING_FROM_BYTES)
                .doOnSubscribe(WifiInfoLogger(session, 1))
                .doOnSuccess(WifiInfoLogger(session, 2))
                .doOnError(WifiInfoLogger(session, 3))
                // FallbackMapper's kind 2: a failed read gives an empty revision.
                .onErrorReturnItem("")
                .doOnSuccess(revisionConsumer)
                // FirmwareStep's kinds 1 and 2: the key goes on as it is.
                .map { key }
        }
        else -> {
            val error = value as Throwable
            AppLogger.error(error, "Error occurred while observing DateTimeSyncNotification")
            connector.observeUpdate(ErrorState(error))
        }
    }
}
