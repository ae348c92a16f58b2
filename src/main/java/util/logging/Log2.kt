/*
 * Forwards error and warning messages with their arguments to every registered listener, in list
 * order; with no listeners a call does nothing.
 */
package util.logging

object Log2 {
    private val listeners: MutableList<Log2Listener> = mutableListOf()

    fun logError(message: String, vararg args: Any?) {
        listeners.forEach { listener ->
            listener.logError(message, *args)
        }
    }

    fun logWarning(message: String, vararg args: Any?) {
        listeners.forEach { listener ->
            listener.logWarning(message, *args)
        }
    }
}
