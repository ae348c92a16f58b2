/*
 * Image-load callback for one grid thumbnail, bound to its holder, its adapter and its item.
 */
package app.gallery4

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.GlideException
import gallerylist.ThumbnailPresenter
import imageload.ImageLoadListener
import imageload.ImageTarget
import logging.VerboseLogger
import app.media2.Thumbnail

/**
 * Records the item height on the first loaded image, reports the loaded thumbnail
 * and stops the holder's shimmer once loading has finished.
 */
class ThumbnailLoadListener(
    private val holder: PhotoViewHolder,
    private val adapter: GalleryAdapter,
    private val mediaItem: Thumbnail?
) : ImageLoadListener {
    override fun onResourceReady(resource: Any?, model: Any, target: ImageTarget, dataSource: Int) {
        resource as Drawable
        // onOpen is set only on the first successful load, to that holder's measured height. Later
        // loads never overwrite it.
        if (adapter.onOpen == null) {
            adapter.onOpen = holder.itemView.measuredHeight
        }
        val selectionCallback = adapter.selectionCallback
        if (selectionCallback != null) {
            (selectionCallback as ThumbnailPresenter).loadedThumbnails.onNext(mediaItem!!)
        }
        holder.shimmer.stop()
    }

    override fun onLoadFailed(error: GlideException?, target: ImageTarget) {
        VerboseLogger.logError(error)
        // A failed load also stops the shimmer, so the placeholder does not keep animating.
        holder.shimmer.stop()
    }
}
