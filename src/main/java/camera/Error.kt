/*
 * Connection state that carries the throwable that caused the failure.
 */
package camera

internal data class Error(
    val error: Throwable
) : ConnectionState
