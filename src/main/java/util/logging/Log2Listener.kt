/*
 * Receives error and warning messages, each with extra arguments.
 */
package util.logging

interface Log2Listener {
    fun logError(message: String, vararg args: Any?)

    fun logWarning(message: String, vararg args: Any?)
}
