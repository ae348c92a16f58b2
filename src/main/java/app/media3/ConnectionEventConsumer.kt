package app.media3

import app.camera.CameraModelMap
import app.camera.connection.CameraConnection
import app.camera.status.ActiveConnection
import app.camera.status.ConnectedState
import app.camera.status.Disconnected
import id.CameraModel2
import logging.AppLogger
import net.grandcentrix.libleica.Event
import net.grandcentrix.libleica.Feature

/**
 * kind selects the branch: 0 connection state, 1 and 2 events, anything else a list of media ids.
 * Each branch casts value, so a mismatched kind throws ClassCastException.
 */
class ConnectionEventConsumer<T>(
    private val owner: MediaObjectRepository,
    private val kind: Int,
) : Dd.e_2<T> {

    override fun accept(value: T) {
        when (kind) {
            0 -> {
                val activeConnection = value as ActiveConnection
                AppLogger.d("activeConnection#onNext: $activeConnection")

                when (activeConnection) {
                    is ConnectedState -> {
                        // Assumes connectionProvider is a CameraConnection; any other type throws
                        // ClassCastException.
                        val connection: CameraConnection = owner.connectionProvider as CameraConnection
                        owner.connectionService = connection.connectionService
                        val infoService = owner.connectionService?.infoService
                        val model: CameraModel2? = connection.session?.cameraModel
                        val map = CameraModelMap(3)
                        val firmwareVersion = infoService?.cameraDetails?.firmwareVersion
                        val supported = map.isSupported(model, firmwareVersion)
                        // Without an info service, integral download counts as unsupported.
                        val integral = infoService?.isFeatureSupported(Feature.INTEGRAL_DOWNLOAD) ?: false
                        // Camera models are matched by their position in the enum
                        val preferJpg = when (model?.ordinal) {
                            6, 19, 20, 21, 22, 23, 30, 31 -> false
                            else -> true
                        }

                        owner.connectionStatus = ConnectionFlags(supported, integral, preferJpg)
                        owner.subscribeToMediaIds()

                        // Checked before the field is overwritten so the previous subscription is
                        // still reachable.
                        val disposable = owner.refreshSubscription
                        if (disposable != null) {
                            Rd.g_2.a(disposable)
                        }

                        // Only events passing ratingFilter, which includes rating changes, reach
                        // the kind-2 consumer that forwards them to mediaIdsEmitter.
                        owner.refreshSubscription = connection
                            .observeEvents()
                            .i(EventTypeFilter.ratingFilter)
                            .w(ConnectionEventConsumer<Any>(owner, 2), Fd.g_2.e, Fd.g_2.c)
                    }
                    Disconnected -> {
                        val subscription = owner.mediaIdsSubscription
                        if (subscription != null) {
                            Ed.b_2.a(subscription)
                        }

                        val disposable = owner.refreshSubscription
                        if (disposable != null) {
                            Rd.g_2.a(disposable)
                        }

                        // Listeners get an empty id list once disconnected, not the stale one.
                        owner.mediaIdsSubject.f(emptyList<String>())
                        owner.connectionService = null
                        owner.connectionStatus = null

                        // The connection subscription is handled last, after the media state is
                        // cleared.
                        val disposable2 = owner.connectionSubscription
                        if (disposable2 != null) {
                            Rd.g_2.a(disposable2)
                        }

                        owner.connectionSubscription = null
                    }
                }
            }
            1 -> {
                // The event content is unused; any event triggers a fresh media id subscription.
                value as Event
                owner.subscribeToMediaIds()
            }
            2 -> {
                val event = value as Event
                owner.mediaIdsEmitter.f(event)
            }
            else -> owner.mediaIdsSubject.f(value as List<String>)
        }
    }
}
