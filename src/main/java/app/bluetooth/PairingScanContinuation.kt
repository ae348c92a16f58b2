/*
 * Provides small lambdas for flow operators: two failure handlers that emit nothing, and a
 * predicate that combines media metadata with the saved connections.
 */
package app.bluetooth

import app.common2.CameraModel2
import app.camera.connection.SavedCameraConnection
import app.coroutines.invokeOnClose
import app.events.EventQueuer
import app.firmwareupdate.FirmwareUpdateFacade
import app.logging.AppLogger
import app.media2.MetaData
import app.ui.main.ErrorMessageAction
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import kotlinx.coroutines.flow.FlowCollector

/**
 * Only logs the throwable and emits nothing, so the flow ends after the failure.
 */
internal fun <T> transferCompletionHandler(firmwareUpdateFacade: FirmwareUpdateFacade): suspend FlowCollector<T>.(Throwable) -> Unit = { throwable ->
    firmwareUpdateFacade.logError("onComplete invoked on transfer firmware to camera", 3, throwable)
}

/**
 * Cancels the connection first, then passes an ErrorMessageAction carrying the throwable to
 * invokeOnClose.
 */
internal fun <T> connectionErrorHandler(eventQueuer: EventQueuer): suspend FlowCollector<T>.(Throwable) -> Unit = { throwable ->
    eventQueuer.cancelConnection()
    eventQueuer.invokeOnClose(ErrorMessageAction(1, throwable))
}

/**
 * Returns true only when hasPhotoFormat is set and at least one saved connection has the
 * LEICA_SOFORT_2 model. An empty connection list always gives false.
 */
internal fun isSofort2Connected(): suspend (MetaData, List<SavedCameraConnection>) -> Boolean = { metadata, cameraConnections ->
    metadata.hasPhotoFormat && cameraConnections.any {
        it.meta.model == CameraModel2.LEICA_SOFORT_2
    }
}
