package app.gallery4

import androidx.recyclerview.widget.RecyclerView

/** When the grid's list changes, the presenter keeps only the selected ids still in it. */
class GalleryAdapterDataObserver(private val kind: Int, private val fragment: GalleryBaseFragment<*, *>) :
    RecyclerView.AdapterDataObserver() {
    override fun onChanged() = fragment.presenter.onNewMediaObjects(fragment.galleryAdapter.currentList)

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onChanged()

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onChanged()
}
