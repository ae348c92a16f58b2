package app.bluetooth

import app.common2.CameraModel2
import app.camera.connection.CameraConnection2
import app.connections.PersistentCameraConnectionInfo
import app.coroutines.invokeOnClose
import app.events.EventQueuer
import app.firmwareupdate.FirmwareUpdateFacade
import app.logging.AppLogger
import app.media2.MetaData
import app.ui.main.ErrorMessageAction
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import com.polidea.rxandroidble3.exceptions.BleScanException
import kotlinx.coroutines.flow.FlowCollector

/** Drops the advertisements of cameras that already have a stored connection. */
internal fun withoutKnownCameras(): suspend (List<AdvertisementData>, List<PersistentCameraConnectionInfo>) -> List<AdvertisementData> = { advertisements, persistentData ->
    advertisements.filterNot { advertisement ->
        persistentData.any { it.bluetoothUuid == advertisement.uuid }
    }
}

/** Logs scan failures; any other error is rethrown. */
internal fun <T> scanErrorHandler(): suspend FlowCollector<T>.(Throwable) -> Unit = { throwable ->
    if (throwable is BleScanException) {
        // Scan failures are only logged and not rethrown, so the flow completes normally instead
        // of failing its collector. Codes not listed here log as UNKNOWN.
        AppLogger.logger.warn(
            when(throwable.reason) {
                0          -> "BLUETOOTH_CANNOT_START"
                1          -> "BLUETOOTH_DISABLED"
                2          -> "BLUETOOTH_NOT_AVAILABLE"
                3          -> "LOCATION_PERMISSION_MISSING"
                4          -> "LOCATION_SERVICES_DISABLED"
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
        // Errors other than scan failures still reach the collector.
        throw throwable
    }
}

/**
 * Only logs the throwable; nothing is emitted or rethrown.
 */
internal fun <T> transferCompletionHandler(firmwareUpdateFacade: FirmwareUpdateFacade): suspend FlowCollector<T>.(Throwable) -> Unit = { throwable ->
    firmwareUpdateFacade.logError("onComplete invoked on transfer firmware to camera", 3, throwable)
}

/**
 * The connection is cancelled before the error message action is handed to invokeOnClose; the
 * throwable is not rethrown.
 */
internal fun <T> connectionErrorHandler(eventQueuer: EventQueuer): suspend FlowCollector<T>.(Throwable) -> Unit = { throwable ->
    eventQueuer.cancelConnection()
    eventQueuer.invokeOnClose(ErrorMessageAction(1, throwable))
}

/**
 * True only when the metadata has a photo format and at least one connection is a LEICA_SOFORT_2;
 * an empty connection list gives false.
 */
internal fun isSofort2Connected(): suspend (MetaData, List<CameraConnection2>) -> Boolean = { metadata, cameraConnections ->
    metadata.hasPhotoFormat && cameraConnections.any {
        it.meta.model == CameraModel2.LEICA_SOFORT_2
    }
}
