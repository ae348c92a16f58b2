/*
 * Groups the paired cameras with the optional connected camera.
 */
package app.camera2

public data class CameraConnections(
    public val pairedCameras: List<LookBase>,
    public val connectedCamera: LeicaLooksCamera?,
) {
    override fun hashCode(): Int {
        // A null connected camera counts as 0 before the multiply by 31.
        return (connectedCamera?.hashCode() ?: 0) * 31 + pairedCameras.hashCode()
    }

    override fun toString(): String {
        return "CameraConnections(connectedCamera=$connectedCamera, pairedCameras=$pairedCameras)"
    }
}
