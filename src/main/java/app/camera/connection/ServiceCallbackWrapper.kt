/*
 * Adapts one-argument callbacks for several users, chosen by an integer kind: SDK service
 * callbacks, a connection progress and completion stream, an EXIF bottom-sheet state handler and a
 * lazy list builder. Each instance holds three context values, owner, target and extra, and casts
 * them per kind together with the delivered argument. Branches with local handling return Unit,
 * while the forwarding branches return whatever the called helper returns.
 */
package app.camera.connection

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.currentComposer
import analytics4.AnalyticsEvent
import app.camera.dispatch.ItemContentLambda
import app.camera.dispatch.ListIndexFunction
import app.camera.model.CameraInfo
import app.camera.sync.MediaContentAdapter
import app.camera.sync.MediaContentViewHolder
import app.camera.sync.SheetState
import app.collections.OptionList
import app.collections.OptionSet
import app.gallery.exif.ExifFlow
import app.reactive.SingleValueEmitter
import app.reactive.emitters.EventEmitter
import app.util2.CameraInfoMapper
import kotlin.jvm.internal.Ref
import net.grandcentrix.leicasdk.connection.ConnectionService
import net.grandcentrix.leicasdk.internal.LeicaSdkImpl
import net.grandcentrix.leicasdk.internal.discovery.nsd.NsdDiscoveryListener
import net.grandcentrix.leicasdk.internal.discovery.nsd.NsdDiscoveryProvider
import net.grandcentrix.leicasdk.internal.info.InfoServiceImpl
import net.grandcentrix.leicasdk.internal.media.MediaServiceImpl
import net.grandcentrix.leicasdk.internal.setting.SettingServiceImpl
import net.grandcentrix.libleica.InfoType
import net.grandcentrix.libleica.ProgressUpdate
import net.grandcentrix.libleica.Result
import net.grandcentrix.libleica.SettingType

class ServiceCallbackWrapper(
    private val owner: Any?,
    private val target: Any?,
    private val extra: Any?,
    private val kind: Int,
) : (Any?) -> Any? {

    /**
     * Builds the kind 1 callback, with the connection as owner, the emitter as target and the
     * camera info as extra.
     */
    constructor(
        emitter: EventEmitter,
        cameraInfo: CameraInfo?,
        connection: CameraConnection,
    ) : this(connection, emitter, cameraInfo, 1)

    override fun invoke(arg: Any?): Any? = when (kind) {
        7 -> {
            val extra = extra as SettingType
            // Kinds 3 to 7 only cast the stored values and the argument and pass them to helpers
            // on the SDK classes, in owner, target, extra, argument order.
            SettingServiceImpl.d(
                owner as SingleValueEmitter,
                target as SettingServiceImpl,
                extra,
                arg as Result
            )
        }
        6 -> {
            val extra = extra as HashMap<*, *>
            NsdDiscoveryProvider.b(
                owner as NsdDiscoveryProvider,
                target as NsdDiscoveryListener,
                extra,
                arg as Throwable
            )
        }
        5 -> {
            val extra = extra as (Any?) -> Any?
            LeicaSdkImpl.c(
                owner as SingleValueEmitter,
                target as LeicaSdkImpl,
                extra,
                arg as ProgressUpdate
            )
        }
        4 -> {
            val extra = extra as String
            MediaServiceImpl.k(
                owner as SingleValueEmitter,
                target as MediaServiceImpl,
                extra,
                arg as Result
            )
        }
        3 -> {
            val extra = extra as InfoType
            InfoServiceImpl.c(
                owner as SingleValueEmitter,
                target as InfoServiceImpl,
                extra,
                arg as Result
            )
        }
        2 -> {
            val newState = arg as SheetState
            // Nothing happens, not even the swipe listener, unless EXIF viewing is allowed in the
            // preferences. An unchanged state is ignored as well.
            if ((owner as ExifFlow).preferences.allowViewingExif) {
                val adapter = target as MediaContentAdapter
                val previousState = adapter.sheetState
                if (previousState != newState) {
                    adapter.onSwipeDownGesture?.invoke(previousState, newState)
                    // Dragging only notifies the listener, it does not change the stored state
                    if (newState != SheetState.DRAGGING) {
                        adapter.sheetState = newState
                        // Zoom is enabled only while the sheet is collapsed, and it is touched
                        // only if the view holder has zoom enabled.
                        val enableZoom = newState == SheetState.COLLAPSED
                        val vh = extra as MediaContentViewHolder
                        if (vh.zoomEnabled) vh.binding.photoView.setZoomEnabled(enableZoom)
                        val t = adapter.analytics
                        val f = adapter.photoLocation
                        // Example: COLLAPSED to EXPANDED calls the listener, stores EXPANDED and
                        // turns zoom off. It logs the opened event with the capture mode label
                        // only when a current format is known. Any other settled state logs the
                        // closed event.
                        if (newState == SheetState.EXPANDED) {
                            adapter.currentFormat?.let {
                                t.value.logEvent(
                                    AnalyticsEvent(
                                        "EXIF Data opened",
                                        mapOf("from" to f.analyticsName, "formatType" to CameraInfoMapper.captureModeLabel(it))
                                    )
                                )
                            }
                        } else {
                            t.value.logEvent(AnalyticsEvent("Exif Data closed", mapOf("from" to f.analyticsName)))
                        }
                    }
                }
            }
            Unit
        }
        1 -> {
            val service = arg as ConnectionService
            val extra = extra as CameraInfo?
            val emitter = target as EventEmitter
            // Connected requires non-null camera info and throws NullPointerException without it.
            // The emitter is completed right after this single value.
            emitter.emit(Connected(extra!!, service, owner as CameraConnection))
            emitter.complete()
            Unit
        }
        0 -> {
            val progress = arg as Int
            // Lightweight connections report no progress and leave the flag untouched. Otherwise
            // the flag's current value goes out with this progress and is then cleared, so only
            // the first emission after it is set carries true.
            if (!(owner as CameraConnection).cameraInfo().isLightweightConnection) {
                val extra = extra as Ref.BooleanRef
                (target as EventEmitter).emit(ConnectingProgress(progress, extra.element))
                extra.element = false
            }
            Unit
        }
        else -> {
            val scope = arg as LazyListScope
            val options = owner as OptionList
            // The list gets one item per option, no keys and a content type derived from the
            // option list. Each item renders through the item content lambda with the option set
            // and the extra callback.
            val contentType = ListIndexFunction(options, 6)
            val itemContent = ItemContentLambda(options, target as OptionSet, extra as (Any?) -> Any?, 2)
            scope.items(options.size, null, contentType) { index ->
                itemContent(this, index, currentComposer, 0)
            }
            Unit
        }
    }
}
