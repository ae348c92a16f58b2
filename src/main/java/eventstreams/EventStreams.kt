package eventstreams

import app.ui.main.MediaDetailPresenter
import streams.EventStream

/**
 * The events that a detail presenter sends its screen.
 */
object EventStreams {
    fun from(presenter: MediaDetailPresenter): EventStream = presenter.menuEvents.hide()
}
