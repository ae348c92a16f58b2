package app.pipeline

import app.camera.state.ErrorState
import app.camera.state.StateClientDataWritten
import app.camera.state.StateWriteCompleted
import app.format.BleUuids
import app.ble.camera.ResponseMapper
import app.ble.camera.WifiInfoLogger
import app.firmware2.FirmwareStep
import app.log.AppLogger
import app.camera.sync.FallbackMapper
import app.util2.connect
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import io.reactivex.rxjava3.functions.Function

class CameraSessionMapper(
    private val connector: ProprietaryConnector,
    private val mode: Int,
) : Function<Any, Any> {
    /**
     * The mode selects one of several unrelated mappings, and each mode casts the value to the
     * type it expects, so a wrong type throws ClassCastException.
     */
    override fun apply(value: Any): Any = when (mode) {
        // Reads the revision characteristic, runs it through three logging steps and a fallback,
        // then reports it through a mode 0 revision consumer.
        0 -> {
            val key = value as List<*>
            val revisionConsumer = RevisionConsumer(connector, 0)
            val session = connector.session
            val readStep = session.gatt.readCharacteristic(BleUuids.REVISION_CHARACTERISTIC)
                .h(ResponseMapper.TIME_STRING_FROM_BYTES)
            val firstStep = Nd.f_2(readStep, WifiInfoLogger(session, 1), 1)
            val secondStep = Nd.f_2(firstStep, WifiInfoLogger(session, 2), 2)
            val thirdStep = Nd.f_2(secondStep, WifiInfoLogger(session, 3), 0)
            val withFallback = Nd.m_2(thirdStep, FallbackMapper(2), null, 0)
            Nd.f_2(withFallback, revisionConsumer, 2).h(FirmwareStep(key, 1))
        }
        // Modes 1 and 3 differ only in subject and state: 1 publishes to the disconnect subject, 3
        // to the connect subject, and both publish before finishing the write.
        1 -> {
            connector.disconnectSubject.f(StateClientDataWritten)
            connector.session.finishWrite()
        }
        2 -> {
            val advertisement = value as AdvertisementData
            connector.session.connect(advertisement.macAddress, true)
        }
        3 -> {
            connector.connectSubject.f(StateWriteCompleted)
            connector.session.finishWrite()
        }
        // The same chain as mode 0, except the revision goes to the connect subject and the
        // firmware step uses 2.
        4 -> {
            val key = value as List<*>
            val revisionConsumer = RevisionConsumer(connector, 1)
            val session = connector.session
            val readStep = session.gatt.readCharacteristic(BleUuids.REVISION_CHARACTERISTIC)
                .h(ResponseMapper.TIME_STRING_FROM_BYTES)
            val firstStep = Nd.f_2(readStep, WifiInfoLogger(session, 1), 1)
            val secondStep = Nd.f_2(firstStep, WifiInfoLogger(session, 2), 2)
            val thirdStep = Nd.f_2(secondStep, WifiInfoLogger(session, 3), 0)
            val withFallback = Nd.m_2(thirdStep, FallbackMapper(2), null, 0)
            Nd.f_2(withFallback, revisionConsumer, 2).h(FirmwareStep(key, 2))
        }
        else -> {
            // Mode 5 and above treat the value as an error: it is logged and turned into an
            // error-state update.
            val error = value as Throwable
            AppLogger.error(error, "Error occurred while observing DateTimeSyncNotification")
            connector.observeUpdate(ErrorState(error))
        }
    }
}
