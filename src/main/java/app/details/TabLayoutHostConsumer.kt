/*
 * Forwards events to a TabLayoutHost: a connection mode rebinds its view models, and a media id
 * registers a ContentCredentialsEventHandler through invokeOnClose.
 */
package app.details

import camera.metadata.ContentCredentialsEventHandler
import util.invokeOnClose

class TabLayoutHostConsumer(private val activity: TabLayoutHost, private val type: Int) : Dd.e_2<Any?> {
    override fun accept(event: Any?) {
        when (type) {
            0 -> {
                // The cast only checks the event type; the mode itself is not used.
                event as ConnectionMode
                activity.bindViewModels()
            }
            else -> {
                val mediaId = event as String
                activity.invokeOnClose(ContentCredentialsEventHandler(mediaId, 2))
            }
        }
    }
}
