/*
 * Posts scroll work onto the pager when run against the view. It scrolls back to the presenter's
 * current page index when asked, and it scrolls to the current media id when the photo location is
 * the gallery value checked here.
 */
package app.ui.main

import app.ui.scroll.MediaIdScrollAction
import com.evrerex.core.analytics.LocationFrom

class ViewStateAction(
  val scrollToTop: Boolean,
  val viewModel: MediaDetailPresenter,
  val animate: Boolean,
  val position: Int) : (ViewTarget) -> Unit {

  override fun invoke(target: ViewTarget) {
    if (scrollToTop) {
      val currentPosition = viewModel.pageIndex
      val activity = target as BaseMediaActivity
      val pager = activity.binding.pager
      // Posting puts the scroll on the pager's message queue instead of running it at once.
      pager.post(PagerScrollAction(pager, activity, currentPosition, animate))
    }

    if (viewModel.photoLocation == LocationFrom.LeicaGallery) {
      // The !! requires a current media id to be set whenever this location applies. Without one,
      // this throws.
      val targetId = viewModel.currentMediaId!!
      val activity = target as BaseMediaActivity
      activity.binding.pager.post(MediaIdScrollAction(activity, targetId, position))
    }
  }
}
