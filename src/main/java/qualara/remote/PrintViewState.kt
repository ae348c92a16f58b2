package qualara.remote

/** What the remote screen's print area shows: a shot's preview, its print, or the share result. */
sealed interface PrintViewState

/** Before the camera lets the phone take over: the phone is not authorized yet. */
object AuthorizationRequest : PrintViewState
