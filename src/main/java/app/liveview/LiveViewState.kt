/*
 * Holds an immutable snapshot of the live-view screen: lock, capture mode, four exposure editors
 * and both zoom states.
 */
package app.liveview

import app.camera.settings3.CaptureModeProvider
import app.gallery.ExposureEditorState
import app.zoom.ZoomSetting
import app.zoom.ZoomState

data class LiveViewState(val locked: LockState, val recordingState: CaptureModeProvider, val sensitivity: ExposureEditorState, val time: ExposureEditorState, val aperture: ExposureEditorState, val compensation: ExposureEditorState, val digitalZoomState: ZoomState, val opticalZoomState: ZoomSetting) {
    /**
     * Prints only the capture mode and the lock, not the exposure or zoom fields.
     */
    override fun toString(): String = "State: $recordingState\tlocked: $locked"
}
