/*
 * Logs errors raised while disconnecting a camera; a value that is not a Throwable fails the cast.
 */
package app.camera.connection

import io.reactivex.functions.Consumer

object DisconnectErrorLogger  :  Consumer<Any?> {
    override fun accept(t: Any?) {
        AppLogger.instance.error(t as Throwable, "Error when attempting to disconnect camera")
    }
}
