package app.firmware

import app.di2.LogFunction

class CameraLogger(private val actualLogger: LogFunction) {
        fun log(priority: Int, tag: String?, message: String, e: Throwable?) {
            // The priority is also folded into the formatted tag.
            actualLogger.log(priority, LogFormat.formatLogTag(priority, tag), message, e)
        }
    }
