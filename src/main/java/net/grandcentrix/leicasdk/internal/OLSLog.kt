package net.grandcentrix.leicasdk.internal

import android.util.Log

import net.grandcentrix.leicasdk.logging.Logger

/**
 * Internal class for logging all library specific logs.
 *
 * The logger used can be set with [logger].
 *
 */
internal class OLSLog private constructor() {

  /**
   * Only the companion is used; any attempt to create an instance, even through reflection, fails
   * here.
   */
  init {
    throw AssertionError("no instances")
  }

  companion object {

    // tag prefix
    private const val TAG = "OneLeicaSdk"

    /**
     * While this is null, v, d, i, w and e log nothing.
     */
    var logger: Logger? = null

    fun v(tag: String, msg: String?) = logger?.log(
        Log.VERBOSE, tag, msg)

    fun d(tag: String, msg: String?) = logger?.log(
        Log.DEBUG, tag, msg)

    fun i(tag: String, msg: String?) = logger?.log(
        Log.INFO, tag, msg)

    fun w(tag: String, msg: String?) = logger?.log(
        Log.WARN, tag, msg)

    fun e(tag: String, msg: String?) = logger?.log(
        Log.ERROR, tag, msg)


    /**
     * Log messages to the standard Android logcat.
     */
    @JvmField
    val LOGCAT: Logger = object : Logger {
      override fun log(level: Int, tag: String, msg: String?) {
        // Logcat sees only the fixed tag; the caller's tag becomes a message prefix, e.g. "Foo:
        // msg".
        Log.println(level, TAG, "$tag: $msg") // prepend OLS Tag to conveniently filter in logcat
      }
    }
  }

}
