package app.camera.settings2

/** The event that closes a camera settings screen (see BaseCameraFragment.handleEvents). */
object SettingsAction : CameraSettingBase()
