/*
 * Pairs a media id and its write error with a WriteRetryAction, as a FavoriteAction.
 */
package app.media

data class RequestWritePermission(
    val mediaId: String,
    val error: Throwable?,
    val onGranted: WriteRetryAction
) : FavoriteAction
