/*
 * Forwards a long press on a grid item to the adapter's clickListener with the item's id. The
 * press is consumed only when a listener is set.
 */
package app.gallery4

import android.view.View

class ItemLongClickListener(
    private val adapter: GalleryAdapter,
    private val mediaObjectId: String
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        adapter.clickListener?.let {
            it.invoke(mediaObjectId)
        }
        return adapter.clickListener != null
    }
}
