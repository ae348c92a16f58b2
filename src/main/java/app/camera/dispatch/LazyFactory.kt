package app.camera.dispatch

/** The text of a Look's transfer button: which cameras a tap transfers to. */
interface LazyFactory

/** The button transfers to one of several cameras, chosen next. */
object MultipleCamerasText : LazyFactory

/** The button transfers to a camera that does not hold the Look yet. */
object AnotherCameraText : LazyFactory

/** No paired camera takes Looks. */
object UnsupportedCapabilities : LazyFactory
