package eventstreams

import app.ui.main.MediaDetailPresenter
import io.reactivex.rxjava3.core.Observable

/**
 * The events that a detail presenter sends its screen.
 */
object EventStreams {
    fun from(presenter: MediaDetailPresenter): Observable<Any> = presenter.menuEvents.hide()
}
