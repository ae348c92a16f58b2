/*
 * Drives the print preview: when built, it loads the thumbnail on IO and collects printer status
 * on Default to fill in battery level and film count. printCoroutine takes that thumbnail through
 * conversion, encoding and upload, moving printState through SendingState, Printing and
 * ShareDoneState, or back to Loading on failure. cacheBitmap saves a bitmap and queues a share
 * event.
 */
package preview

import android.graphics.Bitmap
import analytics4.AnalyticsTracker
import androidx.lifecycle.viewModelScope
import app.qualara.DeviceStateObserver
import app.lifecycle2.EventLog
import app.lifecycle2.StateViewModel
import com.evrerex.core.analytics.GallerySource
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.mediastore.Media
import com.evrerex.sdk.qualara.model.QualaraException
import com.evrerex.sdk.qualara.model.InternalErrorChecks
import imaging.ImageEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.AppLogger
import media.share.ShareImageHelper
import media.share.ThumbnailRepository
import analyticsevents.PrintAnalytics
import kotlinx.collections.immutable.persistentListOf
import printing.SettingsStore
import printing.StatusHolder
import ui.cameraheader.BatteryState
import java.util.concurrent.CancellationException

internal class PrintViewModel(
    media: Media,
    private val locationFrom: LocationFrom,
    private val gallerySource: GallerySource?,
    private val printer: DeviceStateObserver,
    private val imageConverter: StatusHolder,
    private val imageEncoder: ImageEncoder,
    private val uploader: SettingsStore,
    private val bitmapLoader: ThumbnailRepository,
    private val fileSaver: ShareImageHelper,
    private val analytics: AnalyticsTracker,
    private val options: EventLog
) :
    StateViewModel<PreviewUiState>(
        initialState =
            PreviewUiState(
                batteryState = BatteryState(0, false),
                remainingFilms = 0,
                previewState = PreviewImageState(null, null, false),
                printState = Loading,
                events = persistentListOf())) {

  private fun update(change: PreviewUiState.() -> PreviewUiState) = updateState(change)


  /**
   * Held so that onCleared can cancel it. If observeState fails, battery and film count stay at
   * their initial zeros. The charging flag is always false.
   */
  private val job =
      viewModelScope.launch(Dispatchers.Default) {
        val observeState = printer.observeState()
        if (observeState.isSuccess) {
          observeState.getOrNull()?.collect {
            update {
              copy(
                  batteryState = BatteryState(it.batteryLevel, false),
                  remainingFilms = it.remainingFilms)
            }
          }
        }
      }

  init {
    // A failed or null thumbnail is ignored and image stays null, so any print started before this
    // finishes fails in printImage.
    viewModelScope.launch(Dispatchers.IO) {
      val loadThumbnail = bitmapLoader.loadThumbnail(media)
      if (loadThumbnail.isSuccess) {
        loadThumbnail.getOrNull()?.let {
          update { copy(previewState = previewState.copy(image = it)) }
        }
      }
    }
  }

  /**
   * Turns any Exception into a failure Result, including the error thrown when the image is
   * missing and any failed stage. CancellationException is rethrown so that cancelling the caller
   * still stops the work.
   */
  private suspend fun printImage(): Result<Bitmap?> {
    try {
      val bitmap = requireNotNull(state.value.previewState.image)
      update { copy(printState = SendingState(bitmap)) }

      val byteStream = imageConverter.convert(bitmap).getOrThrow()
      val blocks = imageEncoder.encode(byteStream).getOrThrow()

      // The encoded image is processed first; the printer's progress is followed afterwards.
      blocks.onCompletion { AppLogger.d("Collection completed: $it") }.collect()

      // Progress starts at 0 of 0, and only after every encoded block has been collected.
      update { copy(printState = Printing(bitmap, 0f, 0f)) }

      // Each progress item becomes Printing(current, total); for example, 3 of 10 gives
      // Printing(image, 3f, 10f). collect suspends until the upload flow ends.
      uploader
          .upload()
          .getOrThrow()
          .onEach { progress ->
            update {
              // If the image was cleared in the meantime, the state is returned unchanged and no
              // progress is shown.
              val image = previewState.image ?: return@update this
              copy(
                  printState =
                      Printing(image, progress.current.toFloat(), progress.total.toFloat()))
            }
          }
          .onCompletion { AppLogger.d("Collection2 completed: $it") }
          .collect()
      // Returns the bitmap read at the start, not the image held in state at this point.
      return Result.success(bitmap)
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      return Result.failure(e)
    }
  }

  /**
   * On failure the state goes back to Loading and the error is logged and tracked. PRINTER_ERROR
   * is queued only for a QualaraException for which isKnownInternalError is true.
   */
  suspend fun printCoroutine() {
    val printingResult = printImage()
    printingResult.exceptionOrNull()?.let { error ->
      AppLogger.e(error, "Printing image failed!")
      update { copy(printState = Loading) }
      analytics.logEvent(PrintAnalytics.events.printFailed(error, PrintAnalytics.defaultProperties))
      if (error is QualaraException && InternalErrorChecks.isKnownInternalError(error)) {
        update { showEvent(PreviewEvent.PRINTER_ERROR) }
      }
    }
    if (printingResult.isSuccess) {
      printingResult.getOrNull()?.let { bitmap ->
        val filmsLeft = state.value.remainingFilms
        // Decrements locally, e.g. 3 left becomes 2, while 1 becomes 0 and 0 stays 0, both raising
        // FILMS_DEPLETED.
        // The next printer status update overwrites this count.
        val isDepleted = filmsLeft <= 1
        // Writes back the printed bitmap as the preview image, together with the done state and
        // the reduced film count, in one update.
        update {
          copy(
              previewState = previewState.copy(image = bitmap),
              printState = ShareDoneState(bitmap),
              remainingFilms = if (isDepleted) 0 else filmsLeft - 1)
        }
        if (isDepleted) {
          update { showEvent(PreviewEvent.FILMS_DEPLETED) }
        }
        analytics.logEvent(PrintAnalytics.events.printSucceeded(PrintAnalytics.defaultProperties))
      }
    }
  }

  /**
   * Saves the bitmap to the context's cache directory. On success an ImageShareState with the
   * saved file is queued; a failure is only logged at debug level.
   */
  suspend fun cacheBitmap(bitmap: Bitmap) {
    val result = fileSaver.saveBitmap(bitmap, fileSaver.context.cacheDir)
    if (result.isSuccess) {
      result.getOrNull()?.let { update { showEvent(ImageShareState(it)) } }
    }
    result.exceptionOrNull()?.let { AppLogger.d(it) }
  }

  override fun onCleared() {
    job.cancel()
  }
}
