/*
 * Data class holding a single CameraMetaInfo, so equality, hashing and copy all follow that one
 * value.
 */
package app.camera.connection

data class ConnectingCamera(
    val meta: CameraMetaInfo
){
}
