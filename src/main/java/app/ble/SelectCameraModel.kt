/*
 * Immutable screen state for choosing a model: the current choice, the model and camera lists, and
 * callbacks that change and confirm the selection.
 */
package app.ble

import id.CameraModel2

data class SelectCameraModel(
    val selectedCamera: CameraModel2,
    val cameraModels: List<CameraModel2>,
    val cameras: List<CameraModel2>,
    val onSelectedModelChanged: (CameraModel2) -> Unit,
    val onSelectClicked: () -> Unit
) : ScreenState()
