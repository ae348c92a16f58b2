/*
 * Shows a list of path strings as grid cells, each backed by a PhotoViewHolder. A full bind takes
 * one of two routes. If the holder last showed another path, it is reset, its shimmer restarts and
 * the thumbnail load and favourite watch start. If it showed the same path, only the media info is
 * reloaded on the io scheduler and delivered on the main thread. Payload binds change selection or
 * play a scale animation without rebinding. The holder's `disposables` are cleared on each rebind
 * to a new path and on recycle.
 */
package app.gallery4

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.databinding.GalleryItemBinding
import app.favorites.FavoriteHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

class GalleryAdapter(
    val schedulerProvider: Flowable<*>,
    val favoriteHandler: FavoriteHandler,
    val onOpen: Function1<String, Unit>,
    val onFavoriteChanged: (String, Boolean) -> Unit
) : ListAdapter<String, PhotoViewHolder>(object : DiffUtil.ItemCallback<String>() {
    /**
     * Identity and content are both plain string equality, so a list holding the same path is
     * never reported as changed by content.
     */
    override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem

    override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
}) {
    // Shared by all holders: loads run on `ioScheduler`, and the favourites stream is observed on
    // `mainScheduler`.
    val ioScheduler: Scheduler = Schedulers.io()
    val mainScheduler: Scheduler = AndroidSchedulers.mainThread()

    var selectionCallback: Any? = null
    var selectionMode = false

    // Consulted only while `selectionMode` is true on a full bind, and by `setFavorite`.
    var selectedIds: Set<String> = emptySet()
    var clickListener: ((String) -> Unit)? = null

    var lastPosition: Int? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {

        return createViewHolder(parent)
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {

        val viewHolder = holder
        val path = getItem(position)
        val adapter = viewHolder.adapter

        // Rebinding the same path keeps the existing bitmap and shimmer state. For example, a
        // holder already showing "a.jpg" that is bound to "a.jpg" again only refreshes media info.
        if(path != viewHolder.boundPath) {

            viewHolder.reset()
            viewHolder.shimmer.startShimmer()

            viewHolder.binding.progress.visibility = View.GONE
            viewHolder.binding.videoBadge.visibility = View.GONE

            // Added to the composite so that `reset`'s `clear()` cancels a pending load when the
            // holder moves to another path.
            viewHolder.disposables += viewHolder.fetchThumbnail(path)
            viewHolder.observeFavorite(path)

        } else {

            // Errors and successes go to separate `MediaInfoHandler` instances that are built with
            // different second arguments.
            viewHolder.disposables += Single.fromCallable { adapter.favoriteHandler.loadMediaInfo(path) }
                .subscribeOn(adapter.ioScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = MediaInfoHandler(viewHolder, 1),
                    onSuccess = MediaInfoHandler(viewHolder, 0)
                )
        }

        // Set after the branch so the next bind compares against this path. `reset` nulls it,
        // which forces the full route next time.
        viewHolder.boundPath = path

        // Reads `item`, which is null right after `reset`, so the icon stays hidden until media
        // info is set.
        viewHolder.updateFavoriteVisibility()

        // Outside selection mode nothing is shown as selected, whatever the selected set holds.
        val selected = adapter.selectionMode && adapter.selectedIds.contains(path)

        viewHolder.binding.checkbox.isSelected = selected
        viewHolder.binding.selectIndicator.isSelected = selected

        // Replaced on every full bind so the listener captures the current path.
        viewHolder.itemView.setOnLongClickListener(
         ItemLongClickListener(adapter, path)
        )
    }

    // `reset` cancels loads and clears Glide, and `dispose` also ends the favourites subscription,
    // so `observeFavorite` subscribes afresh on the next bind.
    override fun onViewRecycled(holder: PhotoViewHolder) {

        val viewHolder = holder
        viewHolder.reset()
        viewHolder.dispose()

    }

    override fun onBindViewHolder(
        holder: PhotoViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

        val viewHolder = holder

        // An empty payload list means a full bind, which is what RecyclerView passes for a
        // non-partial change.
        if (payloads.isNotEmpty()) {

            // Any payload that is not a ChangePayload needs a full rebind
            if (payloads.any { it !is ChangePayload }) {

                onBindViewHolder(viewHolder, position)

                return
            }

            val path = getItem(position)

            // The cast cannot fail because any non-`ChangePayload` payload returned above.
            // Payloads are applied in order, and other `ChangePayload` subtypes are ignored.
            payloads.map { it as ChangePayload }.forEach { changePayload ->

                when (changePayload) {

                    is SelectionPayload ->
                        bindSelection(
                            viewHolder,
                            changePayload.selected
                        )

                    is AnimatePayload ->
                        animateImage(viewHolder)
                }
            }

            return
        }

        onBindViewHolder(holder, position)
    }

    fun createViewHolder(parent: ViewGroup): PhotoViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        val binding = GalleryItemBinding.inflate(inflater, parent)

        return PhotoViewHolder(this, binding)
    }

    // Unlike the full bind, this does not consult `selectionMode`; the payload's flag is applied
    // as given.
    private fun bindSelection(
        holder: PhotoViewHolder,
        selected: Boolean
    ) {

        holder.binding.checkbox.isSelected = selected
        holder.binding.selectIndicator.isSelected = selected
    }

    fun setFavorite(position: Int, value: Boolean) {

        val path = getItem(position)

        // Notifies only on an actual change. selectedIds itself is not updated here, so it changes
        // only when reassigned.
        if (value != selectedIds.contains(path)) {
            onFavoriteChanged.invoke(path, value)
        }
    }

    private fun animateImage(holder: PhotoViewHolder) {

        // Scales the cell from 120% down to 100% around its centre, with both pivots at half of
        // its own size, over 200 ms.
        val animation = ScaleAnimation(
            1.2f,
            1f,
            1.2f,
            1f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )

        animation.duration = 200

        holder.binding.itemContainer.startAnimation(animation)
    }

}
