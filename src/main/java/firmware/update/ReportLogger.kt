package firmware.update

import logging.AppLogger

/** Forwards tagged log messages to the application logger. */
class ReportLogger : (Int, String, String?) -> Unit {
    /**
     * The tag is set on the shared logger right before logging, so each message goes out under its
     * own tag.
     */
    override fun invoke(level: Int, tag: String, message: String?) {
        val appLogger = AppLogger.logger
        appLogger.tag(tag).log(level, message)
    }
}
