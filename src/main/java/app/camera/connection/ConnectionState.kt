/*
 * A camera connection's online and paired flags, SDK camera info and camera.
 */
package app.camera.connection

interface ConnectionState {
    val isOnline: Boolean

    fun getSession(): net.grandcentrix.libleica.CameraInfo?

    val isPaired: Boolean

    val camera: LastConnection
}
