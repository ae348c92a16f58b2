package app.camera.util

/**
 * A screen state; events lists what the screen still has to act on.
 */
abstract class UiStateBase {
    abstract val events: List<*>
}
