package gallerybase

import android.widget.ImageView

/**
 * Shows one media item of a detail screen in a page's image view.
 */
fun interface MediaBinder {
    fun bind(view: ImageView, mediaId: String)
}
