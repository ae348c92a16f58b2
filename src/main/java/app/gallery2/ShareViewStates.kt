package app.gallery2

/** The download and share dialog's states, in the order its presenter goes through them. */
object LoadingMedia : MediaMarker

object ChooseFormat : MediaMarker

/** The user picked a format in the format picker. */
data class FormatChosen(val fileType: PhotoFileType, val withVideo: Boolean) : MediaMarker

/** Not every selected photo has the chosen format. */
object MissingFiles : MediaMarker

object Downloading : MediaMarker

object Warning : MediaMarker

object RequestPermission : MediaMarker

object PermissionRationale : MediaMarker

object PermissionDenied : MediaMarker

/** Access to only some photos was granted. */
object LimitedAccess : MediaMarker

/** Denied: whether only some access is possible decides the next state. */
object PermissionDeniedCheck : MediaMarker

object OpenAppSettings : MediaMarker

/** The format picker while the media's files are still being looked up. */
object LoadingContent : ContentMarker

/** A selection of a photo file type, with the videos too. */
data class PhotoAndVideo(val fileType: PhotoFileType) : SelectionMarker
