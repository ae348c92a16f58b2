/*
 * Wraps failures from the libleica layer in one exception type that may carry an Error holding a
 * result code and message. Result-based constructors fill that error and a formatted message,
 * while from() wraps any other throwable with error left null.
 */
package net.grandcentrix.leicasdk

import java.util.Locale

import net.grandcentrix.libleica.Error
import net.grandcentrix.libleica.Result
import net.grandcentrix.libleica.ResultCode

class LeicaException : Exception {

    /**
     * Stays null for exceptions made from a foreign cause; the private setter keeps the value
     * fixed after construction.
     */
    var error: Error? = null
        private set

    private constructor(cause: Throwable) : super(cause)

    constructor(result: Result) : super(buildMessage(result.code, result.message)) {
        // A null result message becomes a fixed placeholder in the Error, while the exception text
        // shows '(no message)'.
        error = Error(result.code, result.message ?: "Empty error message")
    }

    constructor(resultCode: ResultCode, message: String?) : super(buildMessage(resultCode, message)) {
        error = Error(resultCode, message ?: "Empty error message")
    }

    companion object {
        // Returns the throwable itself if it already is a LeicaException, otherwise wraps it
        fun from(throwable: Throwable): LeicaException {
            return (throwable as? LeicaException) ?: LeicaException(throwable)
        }

        /**
         * With Locale.US, a code whose ordinal is 3 and a null msg gives "ResultCode <name> (3),
         * '(no message)'".
         */
        private fun buildMessage(resultCode: ResultCode, msg: String?) =
            "ResultCode %s (%d), '%s'".format(
                Locale.US, resultCode, resultCode.ordinal, msg ?: "(no message)"
            )
    }

    /**
     * Causes are ignored: two wrapped exceptions with null error are equal, otherwise code and
     * message must both match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as LeicaException
        if (error != null) {
            if (error!!.code != other.error?.code) return false
            return error!!.message == other.error?.message
        } else if (other.error != null) {
            return false
        }
        return true
    }

    override fun hashCode(): Int = error?.hashCode() ?: 0
}
