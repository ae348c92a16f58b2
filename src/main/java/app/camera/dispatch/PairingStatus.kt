package app.camera.dispatch

/** Why a Look's transfer button is limited, shown under it; NoDescription shows nothing. */
enum class PairingStatus { NoDescription, NoPairedCameraSupported, CameraNotSupported, NoOtherCameraSupported }

typealias PairingDescription = PairingStatus
