/*
 * Adapts the imported Logger interface to the app's log function. The priority is passed on and is
 * also folded into the tag by LogFormat.
 */
package app.firmware

import app.di2.LogFunction
import com.evrerex.firmwaredownload.log.Logger

class FirmwareLogger(private val actualLogger: LogFunction) : Logger {
        override fun log(tag: String, message: String, e: Throwable?, priority: Int) {
            actualLogger.log(priority, LogFormat.formatLogTag(priority, tag), message, e)
        }
    }
