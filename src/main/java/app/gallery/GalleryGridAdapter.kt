package app.gallery

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A gallery's grid: one square tile per media object, marked while selected. */
class GalleryGridAdapter(
    private val onClick: (String) -> Unit,
    private val onLongClick: (String) -> Unit,
) : RecyclerView.Adapter<GalleryGridAdapter.Tile>() {

    var photos: List<String> = emptyList()
        private set

    val selected = LinkedHashSet<String>()

    fun submitPhotos(photos: List<String>) {
        this.photos = photos
        notifyDataSetChanged()
    }

    fun select(mediaObjectId: String) {
        if (selected.add(mediaObjectId)) notifyItemChanged(photos.indexOf(mediaObjectId))
    }

    fun clearSelection() {
        selected.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = photos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Tile {
        val size = parent.width / GRID_COLUMNS
        return Tile(TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (size > 0) size else ViewGroup.LayoutParams.WRAP_CONTENT)
            setTextColor(0xFFFFFFFF.toInt())
        })
    }

    override fun onBindViewHolder(holder: Tile, position: Int) {
        val id = photos[position]
        holder.view.text = id
        holder.view.setBackgroundColor(if (id in selected) 0xFFB71C1C.toInt() else 0xFF5F5F5F.toInt())
        holder.view.setOnClickListener { onClick(id) }
        holder.view.setOnLongClickListener { onLongClick(id); true }
    }

    class Tile(val view: TextView) : RecyclerView.ViewHolder(view)

    private companion object {
        const val GRID_COLUMNS = BaseGalleryFragment.SPAN_COUNT
    }
}
