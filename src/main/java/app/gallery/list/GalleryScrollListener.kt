package app.gallery.list

import androidx.recyclerview.widget.RecyclerView
import app.scroll.ScrollListenerHost

/** Hands a list's scroll deltas to its host while the host tracks them. */
class GalleryScrollListener(private val kind: Int, private val host: ScrollListenerHost) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (host.isScrollTrackingEnabled()) host.onScroll(dx.toFloat(), dy.toFloat())
    }
}
