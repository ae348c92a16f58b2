package qualara.remote

/** Raised when the camera has no films left to print on. */
object OutOfFilmEvent : RemoteSheetBase()
