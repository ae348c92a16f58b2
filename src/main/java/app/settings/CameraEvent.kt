package app.settings

import app.camera.connection2.UiEvent

/** What a camera settings screen tells the user about the camera. */
enum class CameraEvent : UiEvent {
    NotConnected,
}
