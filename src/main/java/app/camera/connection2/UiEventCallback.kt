package app.camera.connection2

/** A one-off effect that the recent connections presenter emits to be run on its view. */
fun interface UiEventCallback<V> {

    fun invoke(view: V)
}
