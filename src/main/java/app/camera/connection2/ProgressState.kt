package app.camera.connection2

/** What a connection card shows in its icon slot: the camera's icon or a progress animation. */
interface ProgressState

/** A camera on its way to a connection with no known progress: the looping animation. */
object NoProgressState : ProgressState
