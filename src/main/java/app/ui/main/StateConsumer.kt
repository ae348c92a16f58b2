/*
 * Reacts to a stream item on the detail presenter. Mode 0 sends a view command and logs a
 * deletion-started analytics event. Other modes read the metadata out of a pair and record whether
 * the item is a video.
 */
package app.ui.main

import app.analytics.DefaultAnalyticsTracker
import app.camera.util.deliverToView
import app.media2.MetaData
import app.rx.Consumer
import app.ui.commands.ViewCommand

class StateConsumer(val viewModel: MediaDetailPresenter, val mode: Int) : Consumer<Any> {

  override fun accept(item: Any) {
    when (mode) {
      0 -> {
        val command = ViewCommand(9)
        viewModel.deliverToView(command)
        val params = viewModel.getAnalyticsParams()
        val event = viewModel.deletionTask.startedEvent(params)
        (viewModel.analyticsTracker as DefaultAnalyticsTracker).logEvent(event)
      }
      else -> {
        val (_, metaData) = item as Pair<*, *>
        // Anything without a photo format counts as video.
        viewModel.isVideo = !(metaData as MetaData).hasPhotoFormat()
      }
    }
  }
}
