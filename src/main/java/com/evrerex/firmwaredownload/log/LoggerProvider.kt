/*
 * Keeps a single Logger in the companion object; setInstance must run before get, which throws
 * IllegalStateException until then.
 */
package com.evrerex.firmwaredownload.log

class LoggerProvider private constructor(
  val logger: Logger,
) {

  companion object {

    private var instance: LoggerProvider? = null

    fun get(): Logger =
      instance?.logger
        ?: throw IllegalStateException("No logger instance found.")

    fun setInstance(logger: Logger) {
      // Once a logger is set, later calls are ignored, so the first logger stays in place.
      if (instance == null) {
        instance = LoggerProvider(logger)
      }
    }
  }
}
