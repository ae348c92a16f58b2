/*
 * Loads the camera state first, then observes the live connection.
 */
package qualara.remote

class CameraStartup(private val model: CameraViewModel) {
    suspend fun run() {
        model.handleSettings()
        model.observeConnection()
    }
}
