/*
 * Supplies values and callbacks for the media detail screen, and the integer given at construction
 * picks which one each call returns. Some modes act on the presenter by hiding the app bars,
 * reselecting the current item or clearing loading. Others resolve theme attributes or dimensions,
 * and mode 7 tells whether the screen was opened from one particular gallery origin. Mode 6 builds
 * the MediaContentAdapter and wires its callbacks to further instances of this class, ExifCallback
 * and ExifToggleAction, and all of them read the same presenter.
 */
package app.ui.main

import app.camera.sync.MediaContentAdapter
import util.invokeOnClose
import util.toModelFromCode
import app.ui.actions.DispatchLambda
import theme.resolveThemeAttribute
import com.evrerex.core.analytics.LocationFrom
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import app.camera.settings3.VideoSupport
import callbacks.PhotoRepositoryStateLambda
import android.util.TypedValue
import androidx.lifecycle.lifecycleScope

internal class ExifSupplier(
  private val owner: BaseMediaActivity,
  private val defaultOrderId: Int
) : Function0<Any?> {
  override fun invoke(): Any? {
    return when (defaultOrderId) {
      0 -> {
        (owner.presenterHolder.value as MediaDetailPresenter).hideAppBarsEvents.tryEmit(Unit)
        Unit
      }
      1 -> {
        with((owner.presenterHolder.value as MediaDetailPresenter)) {
          // If the current id is no longer in the list, indexOf gives -1, and that index is passed
          // on as it is.
          selectMediaItem(mediaContentIds.indexOf(currentMediaId), true, false)
        }
      }
      2 -> resolveThemeAttribute(
        owner.theme,
        2130968864
      )
      3 -> resolveThemeAttribute(
        owner.theme,
        2130969239
      )
      4 -> {
        val typedValue = TypedValue()
        owner.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)
        // The attribute holds a complex dimension, so 56dp at density 2.0 becomes 112 pixels.
        TypedValue.complexToDimensionPixelSize(typedValue.data, owner.resources.displayMetrics)
      }
      // roundToInt rounds half up, so a dimension of 10.5px gives 11.
      5 -> owner.resources.getDimension(2131165408).roundToInt()
      6 -> {
        val locationFrom = owner.locationFrom
        val completable = owner.contentBinding
        val presenter = owner.presenterHolder.value as MediaDetailPresenter
        presenter.run {
          val session = settingsStore.getSession()
          val cameraModel = session?.toModelFromCode()
          // A default VideoSupport is used when there is no session or no known model.
          val videoSupport = cameraModel?.videoSupport ?: VideoSupport()
          val playerHolder =
            playerHolder

          val mediaContentAdapter = MediaContentAdapter(
            locationFrom,
            completable,
            owner,
            videoSupport,
            playerHolder,
            owner.lifecycleScope
          ).apply {
            // The state, swipe and active-player callbacks share this one flag, so a change made
            // by one of them is seen by the others.
            val videoPlayed = Ref.BooleanRef()

            // Photo load runs id 8, clearing loading; video load runs id 0, hiding the app bars.
            onPhotoLoadedCallback = ExifSupplier(owner, 8)

            onVideoLoadedCallback = ExifSupplier(owner, 0)

            onStateChangedCallback = ExifToggleAction(videoPlayed, owner, 0)

            activePlayerCallback = ActionLambda(0, videoPlayed, owner)

            photoRepositoryStateCallback = PhotoRepositoryStateLambda(owner, this)

            onFavoriteChangedCallback = ExifCallback(
              owner,
              1
            )

            onLockRecyclerScrolling = ExifCallback(
              owner,
              2
            )

            onListChangedCallback = ExifSupplier(owner, 1)
            onSwipeDownGesture = ExifToggleAction(videoPlayed, owner, 1)
          }
          mediaContentAdapter
        }
      }
      7 -> {
        owner.locationFrom == LocationFrom.LeicaGallery
      }
      else -> {
        // Serves mode 8, which is used as the photo-loaded callback, and any id not matched above.
        with(owner.presenterHolder.value as MediaDetailPresenter) {
          invokeOnClose(DispatchLambda(8))
          // Clears the loading state after dispatching.
          updateLoading(false)
        }
      }
    }
  }
}
