package app.firmware

import app.di2.LogFunction

class CameraLogger(private val actualLogger: LogFunction) {
        fun log(priority: Int, tag: String?, message: String, e: Throwable?) {
            // The priority is folded into the formatted tag, and the last argument is always 2.
            actualLogger.ExecutorLogger(LogFormat.formatLogTag(priority, tag), message, e, 2)
        }
    }
