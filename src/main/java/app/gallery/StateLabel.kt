package app.gallery

/** The value an exposure editor shows: a text, a string resource, or the auto marks. */
interface StateLabel

/** The value is set by the camera: shown as "A". */
object AutoLabel : StateLabel

/** The value is set by the camera and locked: shown as the lock icon. */
object AutoLockLabel : StateLabel
