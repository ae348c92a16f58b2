/*
 * Handles either menu state changes or new media objects, as chosen by the kind code. A menu state
 * other than NONE, on a camera that supports tethering, subscribes to the media repository's
 * added-object events and routes them to a media handler. Each new media object that has no video
 * format is emitted to the presenter.
 */
package zenrorex

import app.camera.util.toModelFromEntry
import chains.ChainedObservable
import defaults.DefaultCallbacks
import extensions.mediaRepository
import functions.Consumer
import mappers.SourceMapper
import app.details.MenuItemState
import modes.MenuItemStates
import net.grandcentrix.libleica.FileFormat
import net.grandcentrix.libleica.MediaObjectInfo
import operators.MappedObservable
import tethering.TetheredMediaPresenter

class PreviewEventHandler(
    private val presenter: TetheredMediaPresenter,
    private val kind: Int
) : Consumer<Any> {

    override fun accept(value: Any) {
        when (kind) {
            MENU -> {
                val mode = value as MenuItemState
                // Any earlier subscription is disposed first, so a new mode never leaves two
                // running.
                presenter.senary?.dispose()

                if (mode != MenuItemStates.NONE) {
                    val details = presenter.secondary
                    val connection = details.isUnavailable
                    val model = connection.cameraDetails?.toModelFromEntry()
                    val identifier = connection.cameraDetails?.identifier
                    // Model and identifier are null when there are no camera details;
                    // tetheringSupport decides support from them.
                    if (details.tetheringSupport.isSupported(model, identifier)) {
                        val source = presenter.primary.run { mediaRepository(this) }
                        val events = MappedObservable(source, PreviewMapper, 0)
                            .filter(PhotoNotificationLauncher.instance)
                            .observeOn(presenter.tertiary)
                        // Kept in senary so the next menu change can dispose it.
                        presenter.senary = ChainedObservable(events, SourceMapper(5, source), 2)
                            .subscribe(
                                PreviewEventHandler(presenter, MEDIA),
                                DefaultCallbacks.MISSING_ERROR_CONSUMER,
                                DefaultCallbacks.EMPTY_ACTION
                            )
                    }
                }
            }

            else -> {
                val media = value as MediaObjectInfo

                // videos are not announced
                if (media.formatInfos.none { it.format == FileFormat.VIDEO }) {
                    presenter.septenary.emit(media.mediaObjectId)
                }
            }
        }
    }

    companion object {

        private const val MENU = 0
        private const val MEDIA = 1
    }
}
