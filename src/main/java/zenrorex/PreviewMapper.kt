/*
 * Turns a media repository into an adapter over its media-id event publisher, which feeds the
 * preview event stream.
 */
package zenrorex

import adapters.ObservableAdapter
import app.media3.MediaObjectRepository
import functions.Function
import observables.EventPublisherSource

object PreviewMapper : Function<MediaObjectRepository, ObservableAdapter> {

    override fun apply(repo: MediaObjectRepository): ObservableAdapter =
        ObservableAdapter(7, EventPublisherSource(repo.mediaIdsEmitter, 0))
}
