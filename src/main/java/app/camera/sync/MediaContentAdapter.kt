package app.camera.sync

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.main.BaseMediaActivity

/**
 * The pages of a media detail screen, one media id each; the screen's binder shows the media.
 */
class MediaContentAdapter(private val activity: BaseMediaActivity) :
    ListAdapter<String, MediaContentAdapter.PageHolder>(IdDiff) {

    var expandState: SheetState = SheetState.COLLAPSED

    /** Told when the shown page's media is selected or unselected; a screen may leave it unset. */
    var onSelectionToggled: ((Boolean) -> Unit)? = null

    fun submit(mediaIds: List<String>) = submitList(mediaIds)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
        PageHolder(ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.FIT_CENTER
        })

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        activity.getMediaBinder().bind(holder.image, getItem(position))
    }

    class PageHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    private object IdDiff : DiffUtil.ItemCallback<String>() {
        override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
    }
}
