/*
 * Reacts to values from RxJava streams and updates the MediaObjectRepository's connection state,
 * with the integer kind choosing the behavior. Kind 0 handles connection changes: a connected
 * state stores the connection service, computes ConnectionFlags, resubscribes media ids and swaps
 * in an event subscription that feeds a kind-2 consumer, while a disconnect disposes the
 * subscriptions, emits an empty id list and clears the state. Kind 1 resubscribes media ids on any
 * event, kind 2 forwards events to mediaIdsEmitter, and any other kind pushes an id list into
 * mediaIdsSubject. Each kind casts the value, so it must match the stream it is subscribed to.
 */
package app.media3

import app.camera.connection.CameraConnection
import app.camera.status.ActiveConnection
import app.camera.status.ConnectedState
import app.camera.status.Disconnected
import camera.toModelFromCode
import firmware.FirmwareFeatureCheck
import id.CameraModel2
import io.reactivex.rxjava3.functions.Consumer
import logging.AppLogger
import net.grandcentrix.libleica.Event
import net.grandcentrix.libleica.Feature

class ConnectionEventConsumer<T : Any>(
    private val owner: MediaObjectRepository,
    private val kind: Int,
) : Consumer<T> {

    override fun accept(value: T) {
        when (kind) {
            0 -> {
                val activeConnection = value as ActiveConnection
                AppLogger.d("activeConnection#onNext: $activeConnection")

                when (activeConnection) {
                    is ConnectedState -> {
                        // The provider is cast unconditionally, so a connected state with any
                        // other provider type throws here.
                        val connection: CameraConnection = owner.connectionProvider as CameraConnection
                        owner.connectionService = connection.connectionService
                        val infoService = owner.connectionService?.infoService
                        val model: CameraModel2? = connection.getSession()?.toModelFromCode()
                        val map = FirmwareFeatureCheck(3)
                        val firmwareVersion = infoService?.cameraDetails?.firmwareVersion
                        // Support is false whenever the session yields no model, whatever the
                        // firmware version.
                        val supported = model != null && map.isSupported(model, firmwareVersion)
                        // Without an info service the integral download flag defaults to false.
                        val integral = infoService?.isFeatureSupported(Feature.INTEGRAL_DOWNLOAD) ?: false
                        // Camera models are matched by their position in the enum
                        val preferJpg = when (model?.ordinal) {
                            // Any other ordinal, including a null model, leaves preferJpg true.
                            6, 19, 20, 21, 22, 23, 30, 31 -> false
                            else -> true
                        }

                        owner.connectionStatus = ConnectionFlags(supported, integral, preferJpg)
                        owner.subscribeToMediaIds()

                        // The previous event subscription is disposed before being replaced, so a
                        // reconnect does not leave two subscriptions forwarding the same events.
                        val disposable = owner.refreshSubscription
                        disposable?.dispose()

                        // Only events passing ratingFilter, which includes rating changes, reach
                        // the kind-2 consumer that forwards them to mediaIdsEmitter.
                        // The camera's events come from its connection service; without one the field
                        // becomes null.
                        owner.refreshSubscription = owner.connectionService
                            ?.observeEvents()
                            ?.filter(EventTypeFilter.ratingFilter)
                            ?.subscribe(ConnectionEventConsumer<Event>(owner, 2))
                    }
                    // Disposal comes before clearing the fields, since once the fields are null
                    // the subscriptions could no longer be reached.
                    Disconnected -> {
                        val subscription = owner.mediaIdsSubscription
                        subscription?.dispose()

                        val disposable = owner.refreshSubscription
                        disposable?.dispose()

                        // An empty list tells observers that no media ids are available while
                        // disconnected.
                        owner.mediaIdsSubject.onNext(emptyList<String>())
                        owner.connectionService = null
                        owner.connectionStatus = null

                        // The connection subscription is disposed from inside its own consumer, so
                        // no further connection states arrive after a disconnect.
                        owner.connectionSubscription?.dispose()

                        owner.connectionSubscription = null
                    }
                }
            }
            1 -> {
                value as Event
                owner.subscribeToMediaIds()
            }
            2 -> {
                val event = value as Event
                owner.mediaIdsEmitter.onNext(event)
            }
            else -> owner.mediaIdsSubject.onNext(value as List<String>)
        }
    }
}
