/*
 * Loads a thumbnail for the media and dispatches it with that media.
 */
package memories

import com.evrerex.mediastore.Media

suspend fun loadMediaBitmap(viewModel: CameraMainViewModel, media: Media) {
    // getOrThrow rethrows a load failure, so nothing is dispatched and the exception reaches the
    // caller's coroutine.
    viewModel.dispatch(MemoryBitmapAction(viewModel.thumbnails.load(media).getOrThrow(), media, 0))
}
