package app.camera.dispatch

import app.camera2.LookBase
import app.camera2.LeicaLooksCamera
import app.looks.AlbumList
import app.looks.LooksCollection

/**
 * Equality and copy() cover all eight fields, so a change to any one field yields an unequal
 * state.
 */
data class LeicaLooksDetailUiState (
    val look: LookBase,
    val leicaLooksCameras: AlbumList,
    val connectedCamera: LeicaLooksCamera?, // the currently connected camera
    val transferButtonState: CameraSupport,
    val transferState: TransferState,
    val transferredToModels: LooksCollection, // the camera models that the look has been transferred to
    val currentScreen: AuthorizationRequest,
    val fullStorage: LooksStorageFullUiState
)
