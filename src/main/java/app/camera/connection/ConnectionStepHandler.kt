/*
 * Applies one side effect to a camera connection controller, chosen by kind, and ignores the
 * consumed value. Kind 0 clears the connecting flag and kind 2 marks Bluetooth as started. Kind 1
 * and any kind above 2 both reset the controller.
 */
package app.camera.connection

import com.evrerex.oneleicaapp.connection.CameraConnectionController
import io.reactivex.rxjava3.functions.Consumer

class ConnectionStepHandler(
    private val connection: CameraConnectionController,
    private val kind: Int,
) : Consumer<Any> {
    override fun accept(t: Any) {
        when (kind) {
            0 -> {
                connection.connecting = false
            }
            1 -> {
                connection.reset()
            }
            2 -> {
                connection.bluetoothState.started.set(true)
            }
            else -> {
                connection.reset()
            }
        }
    }
}
