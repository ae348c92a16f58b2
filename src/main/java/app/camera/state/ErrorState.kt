/*
 * Holds a failure as a selection state; toString prints it as Error(error=…).
 */
package app.camera.state

data class ErrorState(val error: Throwable) : SelectionType {
    override fun toString(): String = "Error(error=$error)"
}
