/*
 * Bundles unrelated callbacks into one two-argument function object, where the kind number picks
 * the behaviour and target is the object each branch casts and works on. Several kinds draw a
 * composable and take the Composer in p1. Others handle location permission results during camera
 * setup, camera picker selection, delimiter search in text, coroutine context checks for flow
 * emission, download format choice, seek bar label placement, file errors and camera timestamp
 * pairing. Most branches return Unit. Kind 4 returns an index and length pair or null, kind 5
 * returns a count, and kind 15 returns a new CameraWithTimestamp.
 */
package app.camera.dispatch

import analytics4.AnalyticsEvent
import analytics4.AnalyticsManager
import android.app.Dialog
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.fragment.app.DialogFragment
import app.addcamera.AddCameraFlow
import app.camera.util.ComposableScreens
import app.connection.ui.CameraPickerView
import app.gallery2.DownloadDialogFragment
import app.gallery2.DownloadViewModel
import app.gallery2.FileTypeSelection
import app.gallery2.PhotoAndVideo
import app.gallery2.PhotoFileType
import app.gallery2.PhotoOnly
import app.geotagging.CameraWithTimestamp
import app.instructions.InstructionUiState
import app.memories.ModeBarState
import memories.ReceivingImageState
import app.util2.CameraInfoMapper
import app.util2.MemoryComposables
import app.util2.ModeComposables
import app.util2.SpecComposables
import app.util2.ToggleComposables
import cameras.CameraModel2
import com.evrerex.feature.geotagging.SyncCamera
import com.evrerex.oneleicaapp.gallery.details.phone.ValleTixDetailsActivity
import com.evrerex.oneleicaapp.resources.widget.RangeSeekBar
import com.evrerex.oneleicaapp.widget.ExposureSeekBar
import content.ContentHolder
import files.FileErrorHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine
import location.LocationModeGroup
import locationperm.AuthorizationStatus
import locationperm.LocationAccess
import locationperm.LocationPermission
import requests.PermissionRequests
import uikit.LayoutSpec
import java.io.File
import java.io.IOException
import kotlin.NoWhenBranchMatchedException
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlin.math.min

class CallbackLambda(
    val kind: Int,
    val target: Any?
) : Function2<Any?, Any?, Any?> {

    /**
     * The leading integer is discarded, so this produces the same object as the primary
     * constructor.
     */
    constructor(unused: Int, kind: Int, target: Any?) : this(kind, target)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val result = kotlin.Unit
        val holder = target
        when (kind) {
            0 -> {
                LocationModeGroup.showLabeledPair(holder as LabeledPairModel, p1 as Composer, updateChangedFlags(1))
                return result
            }
            1 -> {
                LocationModeGroup.showItemChips(holder as ItemChipsModel, p1 as Composer, updateChangedFlags(1))
                return result
            }
            2 -> {
                val perm = p1 as LocationPermission
                val flow = holder as AddCameraFlow
                // Permission results are ignored unless the flow's current step has exactly this
                // text. Any status other than the three checked below also does nothing.
                if (flow.currentStep()?.text == "geotagging setup") {
                    val geoVM = flow.interactor
                    val status = geoVM.locationPermissions.checker.status()
                    // Always-on access turns on always-location mode. The step finishes only if
                    // the interactor then reports geotagging as ready.
                    if (status == AuthorizationStatus.AuthorizedAlways) {
                        geoVM.setAlwaysLocation(true)
                        if (geoVM.isGeotaggingReady()) flow.finishStep()
                    } else if (status == AuthorizationStatus.AuthorizedWhenInUse && perm == LocationPermission.CoarseLocation) {
                        // Coarse location was granted only while in use, so this asks a second
                        // time for background access, routing the result back through the flow's
                        // permission callback.
                        geoVM.requestLocationPermission(
                            PermissionRequests.geotaggingLocation,
                            LocationAccess.BACKGROUND,
                            flow.permissionCallback
                        )
                    } else if (status == AuthorizationStatus.AuthorizedWhenInUse && perm == LocationPermission.BackgroundLocation) {
                        // The background request ended while access is still limited to use-time,
                        // so geotagging goes ahead without always-location mode.
                        geoVM.setAlwaysLocation(false)
                        if (geoVM.isGeotaggingReady()) flow.finishStep()
                    }
                }
                return result
            }
            3 -> {
                val camera = p1 as CameraModel2
                val dlg = p2 as Dialog
                val picker = holder as CameraPickerView
                // The order matters: the selection callback runs first, then the dialog closes,
                // then the dismissal callback runs. Either callback may be null and is then
                // skipped.
                picker.onCameraSelected?.invoke(camera)
                dlg.dismiss()
                picker.onDismissed?.invoke()
                return result
            }
            4 -> {
                // Finds the first delimiter at or after the start index, as (index, length)
                val begin = p1 as CharSequence
                val startIdx = p2 as Int
                val nonEmpty = holder as List<String>
                var hit: Pair<Int, String>? = null
                // With one delimiter, a plain indexOf from the start index is enough.
                if (nonEmpty.size == 1) {
                    val single = nonEmpty.single()
                    val idx = begin.indexOf(single, startIdx, false)
                    if (idx >= 0) hit = Pair(idx, single)
                } else {
                    // The range runs up to and including the text length, and a negative start is
                    // raised to 0. For example, with text "a,b;c", delimiters [";", ","] and start
                    // 0, position 1 matches "," and the result is (1, 1).
                    val indices = startIdx.coerceAtLeast(0)..begin.length
                    if (begin is String) {
                        for (pos in indices) {
                            // At each position the delimiters are tried in list order, so the
                            // earliest position wins. Among delimiters that match at the same
                            // position, the one listed first wins. Case must match exactly.
                            val match = nonEmpty.firstOrNull { it.regionMatches(0, begin, pos, it.length, false) }
                            if (match != null) {
                                hit = Pair(pos, match)
                                break
                            }
                        }
                    } else {
                        for (pos in indices) {
                            val match = nonEmpty.firstOrNull { it.regionMatches(0, begin, pos, it.length, false) }
                            if (match != null) {
                                hit = Pair(pos, match)
                                break
                            }
                        }
                    }
                }
                // Null means no delimiter occurs at or after the start.
                return hit?.let { Pair(it.first, it.second.length) }
            }
            5 -> {
                // Counts context elements and checks that emissions come from the collecting job
                var count = p1 as Int
                val child = p2 as CoroutineContext.Element
                val key = child.key
                // Looks up the element with the same key in the collector's own context, so that
                // the two contexts can be compared element by element.
                val collectElement = (holder as SafeCollector<*>).collectContext[key]
                // For the Job key, walks up from the emitting job through ScopeCoroutine wrappers
                // until it reaches either the collector's job or a job that is not such a wrapper.
                if (key === Job) {
                    val parentJob = collectElement as Job?
                    var current: Job? = child as Job?
                    var job: Job? = null
                    while (current != null) {
                        if (current === parentJob || current !is ScopeCoroutine<*>) {
                            job = current
                            break
                        }
                        current = current.parent
                    }
                    // If the job reached is not the collector's job, the emission came from
                    // another coroutine, and the error stops it.
                    if (job !== parentJob) {
                        error(
                            "Flow invariant is violated:\n" +
                                    "\t\tEmission from another coroutine is detected.\n" +
                                    "\t\tChild of $job, expected child of $parentJob.\n" +
                                    "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                                    "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                        )
                    }
                    // A matching Job counts only when the collector actually has a Job.
                    if (parentJob != null) count++
                } else if (child !== collectElement) {
                    // Any other element that differs from the collector's makes the count
                    // Int.MIN_VALUE, so the caller's final total can no longer equal the expected
                    // element count.
                    count = Int.MIN_VALUE
                } else {
                    count++
                }
                return count
            }
            6 -> {
                val compose = p1 as Composer
                (holder as ValleTixDetailsActivity).DetailsContent(updateChangedFlags(1), compose)
                return result
            }
            7 -> {
                val dialog = p1 as DialogFragment
                val selection = p2 as FileTypeSelection
                val fragment = holder as DownloadDialogFragment
                val formatModal = fragment.viewModelHolder.value as DownloadViewModel
                // Throws if the view model has no format map yet. The map's keys are the only file
                // types the choice may use.
                val formats = formatModal.availableFormats
                    ?: throw IllegalArgumentException("Required value was null.")
                val allowedTypes = formats.keys
                val mediaType: PhotoFileType
                val name: Boolean
                // Photo-only sets the video flag false. Photo-and-video also requires VIDEO to be
                // an allowed key and sets the flag true. Any other selection type throws.
                when (selection) {
                    is PhotoOnly -> {
                        mediaType = selection.fileType
                        require(allowedTypes.contains(mediaType)) {
                            "type $mediaType is not a valid format for downloading, expected one of $allowedTypes"
                        }
                        name = false
                    }
                    is PhotoAndVideo -> {
                        mediaType = selection.photoFileType
                        require(allowedTypes.contains(mediaType)) {
                            "type $mediaType is not a valid format for downloading, expected one of $allowedTypes"
                        }
                        val videoType = PhotoFileType.VIDEO
                        require(allowedTypes.contains(videoType)) {
                            "type $videoType is not a valid format for downloading, expected one of $allowedTypes"
                        }
                        name = true
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                // The event name depends on whether the modal was opened for sharing or for
                // downloading. Both names carry the same type and withVideo properties.
                val analyticsEvent = if (formatModal.options.isShare) {
                    AnalyticsEvent(
                        "Share Format clicked",
                        mapOf(
                            "type" to CameraInfoMapper.mediaTypeName(mediaType),
                            "withVideo" to name
                        )
                    )
                } else {
                    AnalyticsEvent(
                        "Download Format clicked",
                        mapOf(
                            "type" to CameraInfoMapper.mediaTypeName(mediaType),
                            "withVideo" to name
                        )
                    )
                }
                (formatModal.tracker as AnalyticsManager).logEvent(analyticsEvent)
                // The choice is stored on the view model before startDownload is called, so the
                // download runs with this type and video flag.
                formatModal.selectedFileType = mediaType
                formatModal.includeVideo = name
                formatModal.startDownload()
                dialog.dismiss()
                // Clearing the fragment's reference after dismissal means no closed dialog is kept
                // around.
                fragment.formatDialog = null
                return result
            }
            8 -> {
                SpecComposables.showSpec(holder as LayoutSpec, p1 as Composer, updateChangedFlags(1))
                return result
            }
            9 -> {
                val position = p2 as Float
                val binding = (holder as ExposureSeekBar).binding
                // The label is centred on the thumb and clamped to the bar. With left 0,
                // paddingLeft 16, label width 40 and position 100, x is 100 - 20 + 16 = 96. With
                // right 300 and paddingRight 16, the upper bound is 284 - 40 = 244.
                val halfWidth = binding.valueLabel.measuredWidth / 2.0f
                val seekBar = binding.rangeSeekBar as RangeSeekBar
                val startX = seekBar.left + seekBar.paddingLeft
                val endX = seekBar.right - seekBar.paddingRight
                val label = binding.valueLabel
                // The right bound subtracts the full label width, so the label's right edge never
                // passes the bar's inner right edge.
                val maxX = endX - label.measuredWidth
                val minX = startX.toFloat()
                label.x = min(max(position - halfWidth + minX, minX), maxX.toFloat())
                return result
            }
            10 -> {
                ToggleComposables.ToggleOption(holder as RowScope, p1 as Composer, updateChangedFlags(1))
                return result
            }
            11 -> {
                ModeComposables.ModeBar(holder as ModeBarState, p1 as Composer, updateChangedFlags(1))
                return result
            }
            12 -> {
                ModeComposables.Pager(holder as ReceivingImageState, p1 as Composer, updateChangedFlags(1))
                return result
            }
            13 -> {
                MemoryComposables.MediaThumbnailRow(holder as ContentHolder, p1 as Composer, updateChangedFlags(1))
                return result
            }
            14 -> {
                // The file and exception are forwarded unchanged to the handler held as target.
                val file = p1 as File
                val ex = p2 as IOException
                (holder as FileErrorHandler).invoke(file, ex)
                return result
            }
            15 -> {
                val a = p1 as CameraWithTimestamp
                val t1 = a.lastSeen
                val camera = holder as SyncCamera
                // Keeps the incoming lastSeen time but swaps in the camera held as target.
                return CameraWithTimestamp(camera, t1)
            }
            else -> {
                // Kinds above 15 and negative kinds all draw the instruction top bar.
                ComposableScreens.showTopBar(holder as InstructionUiState, p1 as Composer, updateChangedFlags(1))
                return result
            }
        }
    }
}
