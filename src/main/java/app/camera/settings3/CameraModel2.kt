package app.camera.settings3

/**
 * Camera models that mark their media ids with a prefix.
 */
enum class CameraModel2(val identifier: String) {
    LeicaSofort2("LeicaSOFORT2"),
}
