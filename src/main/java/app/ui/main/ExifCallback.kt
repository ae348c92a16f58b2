/*
 * Runs one of several media-screen actions chosen by the integer given at construction, and casts
 * its argument to the type that action expects, so a wrong type throws ClassCastException. Mode 0
 * handles back: it stops active playback, or else collapses an expanded sheet through
 * DispatchLambda(7) or finishes the activity. Mode 1 opens a geo URI, mode 2 stores the scroll
 * lock and re-emits the controls state, and mode 3 toggles pager swiping.
 */
package app.ui.main

import android.content.Intent
import android.net.Uri
import androidx.appcompat.widget.AppCompatTextView
import app.camera.sync.SheetState
import player.PlayerStatus
import util.invokeOnClose
import app.ui.actions.DispatchLambda
import net.grandcentrix.libleica.Geolocation

internal class ExifCallback(
  private val owner: BaseMediaActivity,
  private val scrollingModel: Int
) : Function1<Any?, Any?> {
  override fun invoke(p1: Any?): Any? {
    return when (scrollingModel) {
      0 -> {
        (owner.presenterHolder.value as MediaDetailPresenter).run {
          if (playerHolder.controller.state.value.status != PlayerStatus.Idle) {
            playerHolder.stopPlayback(false)
          } else  {
            val exifEnabled = (viewTarget as BaseMediaActivity?)?.pagerAdapter?.sheetState == SheetState.EXPANDED
            if (exifEnabled) {
              invokeOnClose(DispatchLambda(7))
            } else owner.finishWithResult(false)
          }
        }
        Unit
      }
      1 -> {
        val geolocation = p1 as Geolocation

        // The coordinates appear both as the position and as the query, so 48.1 and 11.5 give
        // geo:48.1,11.5?q=48.1,11.5.
        val streetViewIntent = Intent(
          Intent.ACTION_VIEW,
          Uri.parse(
            "geo:${geolocation.latitude}," + "${geolocation.longitude}?" +
              "q=${geolocation.latitude},${geolocation.longitude}"
          )
        )
        owner.startActivity(streetViewIntent)
      }
      2 -> {
        val locked = p1 as Boolean
        (owner.presenterHolder.value as MediaDetailPresenter).run {
          isRecyclerScrollingLocked = locked
          controlsEnabled.tryEmit(shouldEnableControls())
        }
        Unit
      }
      3 ->  {
        owner.detailBinding.pager.isUserInputEnabled = p1 as Boolean
        Unit
      }
      else -> {
        // Checks whether this text view shows the screen title
        with(p1 as AppCompatTextView) {
          Hf.o_2.p(text, owner.title, false)
        }
      }
    }
  }
}
