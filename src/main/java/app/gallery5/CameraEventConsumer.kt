/*
 * Routes values from several Rx streams into a GalleryPresenter; the kind fixed at construction
 * chooses how accept casts and handles each value. Kind 0 reacts to camera connection changes. On
 * connect it picks a BMS migration step, wires a subscription adapter into the presenter and keeps
 * it as sessionHolder. On disconnect it posts DISCONNECTED and releases that holder and the
 * presenter's other subscriptions. Other kinds record a media meta action, copy selected ids into
 * a repository, build deletion analytics, or flag a refresh. Each branch casts p, so a value of
 * the wrong type throws ClassCastException.
 */
package app.gallery5

import app.callback.CallbackDispatcher
import app.camera.connection.CameraConnection
import app.camera.device.CameraDevice
import app.camera.status.ActiveConnection
import app.camera.status.ConnectedState
import app.camera.status.DisconnectedState
import app.connection.status.ConnectionStatus
import app.logging.AppLogger
import app.media.actions.MediaMetaAction
import app.media3.MediaObjectRepository
import app.tracking.ProcessTracker
import io.reactivex.rxjava3.functions.Consumer
import media.deletion.MediaDeletionAction

class CameraEventConsumer(
    val owner: GalleryPresenter,
    val kind: Int,
) : Consumer<Any> {
    /**
     * Kind 0 expects an ActiveConnection, 1 a String, 2 a MediaObjectRepository and 3 a
     * MediaDeletionAction; any other kind expects a Bd.c_2 whose content is never read.
     */
    override fun accept(p: Any) {
        when (this.kind) {
            0 -> {
                p as ActiveConnection
                when (p) {
                    is ConnectedState -> {
                        ProcessTracker.recordElapsed(
                            owner,
                            GalleryViewAction(owner, 6),
                        )
                        val holder = owner.connectionHolder
                        val session = (holder as CameraConnection).session
                        val session1 = session as? CameraDevice
                        // scope keeps Id.g_2.e unless every check below passes: the session is a
                        // CameraDevice, no migration is already active, and supportsBms returns
                        // true for its model.
                        var scope: Ad.a_2 = Id.g_2.e
                        var launchIn = owner.migrationHolder
                        if (session1 == null) {
                            AppLogger.logger.info("BMS migration is not possible without provided camera")
                        } else {
                            if (launchIn.activeMigration != null) {
                                AppLogger.logger.info("BMS migration is already in progress")
                            } else {
                                val bLECapabilitiesHolder = launchIn.capabilities
                                val cameraModel = session1.model
                                if (bLECapabilitiesHolder.supportsBms(cameraModel, null)) {
                                    val migrationTask = CallbackDispatcher(28, launchIn)
                                    scope = Id.c_2(0, migrationTask)
                                } else {
                                    AppLogger.logger.info("BMS not supported for camera: $cameraModel. No migration needed.")
                                }
                            }
                        }
                        // The adapter is handed to scope and subscribed whether or not migration
                        // was started. It is stored as sessionHolder so the disconnect branch can
                        // later pass it to Ed.b_2.a.
                        val subscriptionAdapter =
                            Ed.a_2(2)
                        scope.a(subscriptionAdapter)
                        owner.subscribe(subscriptionAdapter)
                        owner.sessionHolder = subscriptionAdapter
                        owner.onCameraConnected()
                        return
                    }

                    DisconnectedState -> {
                        // Pending connection tasks are cleared and DISCONNECTED is posted before
                        // the stored subscriptions are released. Each holder is null-checked
                        // because its field is nullable and may not have been set.
                        owner.connectionTasks.clear()
                        owner.connectionStatus.relay.post(ConnectionStatus.DISCONNECTED)
                        val reference = owner.stateDisposable
                        if (reference != null) {
                            (reference as Bd.c_2).c()
                        }
                        val mediaSubscriber = owner.mediaSubscriber
                        if (mediaSubscriber != null) {
                            Rd.g_2.a(mediaSubscriber)
                        }
                        val sessionHolder = owner.sessionHolder
                        if (sessionHolder != null) {
                            Ed.b_2.a(sessionHolder)
                        }
                        val eventsSubscriber = owner.eventsSubscriber
                        if (eventsSubscriber != null) {
                            Rd.g_2.a(eventsSubscriber)
                        }
                        owner.onCameraDisconnected()
                        return
                    }

                    else -> {
                        // Any ActiveConnection other than ConnectedState or DisconnectedState ends
                        // here with an exception.
                        throw NoWhenBranchMatchedException()
                    }
                }
            }

            1 -> {
                p as String
                ProcessTracker.recordElapsed(
                    owner,
                    MediaMetaAction(p, 4),
                )
                return
            }

            2 -> {
                p as MediaObjectRepository
                // The repository takes the presenter's current selection ids.
                p.mediaIds = owner.selection.mediaIds
                return
            }

            3 -> {
                p as MediaDeletionAction
                // The counts are the sizes of the photo and video lists, so 2 photos and 1 video
                // give photoCount 2 and videoCount 1, next to the fixed from and source labels.
                val pairs = arrayOf(
                    Pair("photoCount", p.photos.size),
                    Pair("videoCount", p.videos.size),
                    Pair("from", "CameraGallery"),
                    Pair("source", "GalleryOverview"),
                )
                owner.analyticsData = mapOf(*pairs)
                return
            }

            else -> {
                p as Bd.c_2
                // The flag is set before updateUi so the redraw sees it.
                owner.isRefreshing = true
                GalleryPresenter.updateUi(owner)
                return
            }
        }
    }
}
