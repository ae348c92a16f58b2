/*
 * Implements the Logger interface by forwarding every call's arguments unchanged to the wrapped
 * LogFunction.
 */
package app.bluetooth3

import app.di2.LogFunction
import app.log.Logger

class LoggerAdapter(private val logger: LogFunction) : Logger {
    override fun log(priority: Int, tag: String, message: String, throwable: Throwable?) {
        logger.log(priority, tag, message, throwable)
    }
}
