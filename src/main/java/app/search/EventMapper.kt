/*
 * Function whose behaviour is picked by kind. Kind 0 takes a MediaObjectRepository and returns a
 * chained operator over its media ids, filtered by RatingChangedFilter. Any other kind takes an
 * Event and maps its media object id through GattConnection.of, or returns SelectionOption.EMPTY
 * when that id is null. The two companion instances are the shared entry points.
 */
package app.search

import connection.GattConnection
import functions.Function
import operators.ChainedOperator
import camera.CameraListViewModel
import selection.SelectionOption
import net.grandcentrix.libleica.Event
import app.media3.MediaObjectRepository

class EventMapper(val kind: Int) : Function<Any?, Any?> {
    /**
     * The input is cast to the type its kind expects, so giving a mapper the other kind of input
     * throws ClassCastException.
     */
    override fun apply(event: Any?): Any? = when (kind) {
        0 -> ChainedOperator(7, CameraListViewModel((event as MediaObjectRepository).mediaIdsEmitter, 0))
            .filter(RatingChangedFilter)
        else -> (event as Event).mediaObjectId?.let(GattConnection::of) ?: SelectionOption.EMPTY
    }

    companion object {
        @JvmField val MEDIA_OBJECT_MAPPER = EventMapper(0)
        @JvmField val MEDIA_ID_MAPPER = EventMapper(1)
    }
}
