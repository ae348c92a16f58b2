/*
 * Holds one grid cell's views and the Rx subscriptions that fill it. There are two subscription
 * lifetimes. `disposables` holds the thumbnail and media-info loads and is cleared by `reset` on
 * each new path and on recycle. `loadDisposable` holds the favourites stream; it is created only
 * while null and is ended only by `dispose`. The shimmer placeholder animates until a thumbnail
 * load succeeds.
 */
package app.gallery4

import android.animation.AnimatorInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.GalleryItemBinding
import app.media2.MediaInfo
import com.evrerex.oneleicaapp.R
import com.bumptech.glide.Glide
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerDrawable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import logging.AppLogger

class PhotoViewHolder(
    val adapter: GalleryAdapter,
    val binding: GalleryItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    val context = binding.root.context

    val thumbnailSize =
        context.resources.getDimensionPixelSize(R.dimen.thumbnail_size)

    /**
     * Read by `updateFavoriteVisibility` and by the favourites filter; `reset` sets it to null.
     */
    var item: MediaInfo? = null
    var boundPath: String? = null
    var loadDisposable: Disposable? = null

    /**
     * A `CompositeDisposable` can take new disposables after `clear()`, so one instance serves
     * every rebind.
     */
    val disposables = CompositeDisposable()


    /**
     * Auto-start runs the shimmer as soon as it is drawn; the adapter restarts it on each new path
     * and `fetchThumbnail` stops it.
     */
    val shimmer: ShimmerDrawable = ShimmerDrawable().apply {
        setShimmer(
            Shimmer.ColorHighlightBuilder()
                .setBaseColor(context.getColor(R.color.shimmer_base))
                .setHighlightColor(context.getColor(R.color.shimmer_highlight))
                .setDuration(2000L)
                .setBaseAlpha(1f)
                .setIntensity(0.1f)
                .setDropoff(50f)
                .setTilt(45f)
                .setAutoStart(true)
                .build()
        )
    }

    init {
        val selectorAnimator = AnimatorInflater.loadStateListAnimator(
            context,
            R.drawable.animator
        )

        binding.root.clipToOutline = true
        binding.placeholder.setImageDrawable(shimmer)
        binding.checkbox.stateListAnimator = selectorAnimator

        // The path is looked up at click time from the current position. `NO_POSITION` is skipped,
        // which occurs while the holder is unbound or an update is pending.
        binding.root.setOnClickListener { bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { adapter.onOpen.invoke(adapter.currentList[it]) } }

    }

    fun reset() {
    val binding: GalleryItemBinding = this.binding
        disposables.clear()
        boundPath = null
        item = null

        // Glide throws IllegalArgumentException for some view states, such as a destroyed host
        // activity; clearing is then skipped.
        try {
            Glide.with(binding.thumbnail).clear(binding.thumbnail)
        } catch (ignored: IllegalArgumentException) {
        }
    }

    fun dispose() {
        loadDisposable?.dispose()
        loadDisposable = null
    }

    fun fetchThumbnail(
        path: String
    ): Disposable {

        // Loads on `ioScheduler`, then sets the bitmap and stops the shimmer on the main thread.
        // Errors go to `MediaInfoHandler`.
        return Single.fromCallable { adapter.favoriteHandler.loadThumbnail(path) }
            .subscribeOn(adapter.ioScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = MediaInfoHandler(this, 2),
                onSuccess = {
                    binding.thumbnail.setImageBitmap(it)
                    shimmer.stopShimmer()
                }
            )
    }

    fun observeFavorite(path: String) {
        // Only the first call after `dispose` subscribes, so the stream keeps the path it was
        // created with until the holder is recycled.
        if (loadDisposable == null) {
            // Only favourite changes that concern this item reload its details.
            loadDisposable = adapter.favoriteHandler.observeFavorites()
                .filter { favorites -> (path in favorites) != (item?.isFavorite == true) }
                .map { adapter.favoriteHandler.loadMediaInfo(path) }
                .subscribeOn(adapter.ioScheduler)
                .observeOn(adapter.mainScheduler)
                .subscribeBy(
                    onError = { AppLogger.logError(it) },
                    onNext = MediaInfoHandler(this, 0)
                )
        }
    }

    fun updateFavoriteVisibility() {
        // Hidden both when `item` is null and when it is not a favourite.
        binding.favoriteIcon.visibility =
            if (item?.isFavorite == true) View.VISIBLE else View.GONE
    }

}
