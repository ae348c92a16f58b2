/*
 * Copies the battery state and remaining film count from intervalU into a UI state. When poweredOn
 * is nonzero the input must be a RemoteUiState, otherwise a GalleryUiState; any other input type
 * makes the cast throw.
 */
package app.albums

import common.toBatteryState
import device.ResultInfo
import qualara.remote.RemoteUiState

internal class GalleryStateMapper(
    private val intervalU: ResultInfo,
    private val poweredOn: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any {
        if (poweredOn != 0) {
            val uiState = p1 as RemoteUiState
            return uiState.copy(
                batteryState = toBatteryState(intervalU.battery),
                remainingFilms = intervalU.remainingFilms
            )
        } else {
            val uiState = p1 as GalleryUiState
            return uiState.copy(
                batteryState = toBatteryState(intervalU.battery),
                remainingFilms = intervalU.remainingFilms
            )
        }
    }
}
