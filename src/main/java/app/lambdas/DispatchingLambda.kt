/*
 * Packs many small single-argument callbacks into one class. Each instance carries an integer
 * selector and one captured value, and invoke casts both its argument and the capture to the types
 * the selected branch expects. Some branches act as state reducers: they return a copy of the
 * incoming UI state with a few fields replaced. Others perform side effects and return Unit, such
 * as posting events, showing or hiding animations, opening dialogs or configuring Koin. If the
 * selector and the capture's runtime type do not match, the call fails with ClassCastException
 * when invoked, not at construction.
 */
package app.lambdas

import android.graphics.Bitmap
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import com.evrerex.feature.qualara.print.preview.PrintPreviewFragment
import com.evrerex.firmwaredownload.download.FirmwareDownloadRequestManager
import com.evrerex.firmwaredownload.download.model.FirmwareDownloadRequest
import com.evrerex.oneleicaapp.OneLeicaApp
import com.evrerex.oneleicaapp.R
import java.io.File
import kotlin.NoWhenBranchMatchedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.grandcentrix.leicasdk.internal.media.MediaServiceImpl
import net.grandcentrix.libleica.ProgressCallback
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.androidx.workmanager.koin.workManagerFactory
import org.koin.core.KoinApplication
import org.koin.core.logger.Level

/**
 * Single-argument callback whose behaviour is selected by [switchId]; [capture] holds the
 * value the selected branch works on.
 */
class DispatchingLambda : Function1<Any?, Any?> {

    /**
     * Chooses the branch in invoke. Values 0 to 28 have their own branches, and any other value
     * falls through to the else branch, which expects an export UI state as its argument.
     */
    @JvmField
    val switchId: Int

    /**
     * Bound once at construction and read on every call. Its runtime type must match the branch
     * chosen by switchId; for example, branch 0 needs a SelectionOption and branch 20 a non-null
     * Int.
     */
    @JvmField
    val capture: Any?

    constructor(switchId: Int, capture: Any?) {
        this.switchId = switchId
        this.capture = capture
    }

    /**
     * Returns one of three things, depending on the branch: a new state object, a string or
     * Boolean-like value computed from the argument, or Unit after side effects.
     */
    override fun invoke(p1: Any?): Any? {
        when (this.switchId) {
            0 -> {
                val state = p1 as DownloadAssistantUiState
                // A sync is also possible while loading is still in progress with videos shown,
                // even if the media count is unknown.
                val loadingWithVideos = state.isLoading && state.showIncludeVideos
                val selection = capture as SelectionOption
                val mediaCount = selection.mediaCount
                // Example: a mediaCount of 3 gives hasMediaToSync true. A null or 0 count gives
                // true only when loadingWithVideos holds.
                return state.copy(
                    selectedCategory = selection,
                    hasMediaToSync = mediaCount != null && mediaCount > 0 || loadingWithVideos,
                )
            }
            1 -> {
                val error = p1 as Throwable
                vh.d_2.a.d(error)
                val cameraContext = capture as camera.CameraContext
                // Both listeners are passed to the same call and then cleared, so the context
                // keeps neither after an error. A listener that is already null is skipped.
                cameraContext.primaryListener?.let {
                    Ed.b_2.a(it)
                }
                cameraContext.primaryListener = null
                cameraContext.secondaryListener?.let {
                    Ed.b_2.a(it)
                }
                cameraContext.secondaryListener = null
                return Unit
            }
            2 -> {
                // Delegates to a static helper on the manager, passing the captured manager
                // explicitly together with the emitted pair.
                return FirmwareDownloadRequestManager.onDownloadSubscriptionCompleted(
                    capture as FirmwareDownloadRequestManager,
                    p1 as Pair<*, *>,
                )
            }
            3 -> {
                // Acts as a comparison predicate: the captured request stays fixed and each
                // candidate request arrives as the argument.
                return FirmwareDownloadRequestManager.isSameDevice(
                    capture as FirmwareDownloadRequest,
                    p1 as FirmwareDownloadRequest,
                )
            }
            4 -> {
                // The battery level argument is posted unchanged as a low-battery event on the
                // captured holder's event bus.
                val batteryLevel = p1 as Int
                (capture as resources.ConfigHolder).eventBus.post(Fc.CameraBatteryLowEvent(batteryLevel))
                return Unit
            }
            5 -> {
                val error = p1 as Throwable
                val connector = capture as app.pipeline.LeicaConnector
                connector.logger().log(6, "LeicaConnector", "onPairError.", error)
                // The subject is signalled and everything is stopped only while it is still live.
                // Errors that arrive after termination are logged but have no further effect.
                if (!connector.stateSubject.isTerminated()) {
                    connector.stateSubject.signalError(error)
                    connector.stopAll()
                }
                return Unit
            }
            6 -> {
                // Formats one element of a collection's string form. An element that is the
                // collection itself prints as a placeholder instead of recursing, and a null
                // element prints as "null" through Kotlin's Any?.toString.
                return if (p1 === capture as AbstractCollection<*>) "(this Collection)" else p1.toString()
            }
            7 -> {
                val entry = p1 as Map.Entry<*, *>
                val map = capture as AbstractMap<*, *>
                val builder = StringBuilder()
                val key = entry.key
                // Formats one map entry as key=value. A key or value that is the map itself, by
                // identity, prints as a placeholder to avoid infinite recursion. Example: an entry
                // of "a" to 1 yields "a=1".
                val keyPart = builder.append(if (key === map) "(this Map)" else key.toString()).append('=')
                val value = entry.value
                return keyPart.append(if (value !== map) value.toString() else "(this Map)").toString()
            }
            8 -> {
                val index = p1 as Int
                val descriptor = capture as eg.e_2
                // The same index selects from both d and e, and the two parts are joined with ":
                // ".
                return descriptor.d[index] + ": " + descriptor.e[index].a()
            }
            9 -> {
                val enabled = p1 as Boolean
                val handler = capture as app.camera.metadata.SwitchStateHolder
                // The holder is updated first, and then a SwitchChangedEvent carrying the same
                // Boolean is emitted on its changes stream.
                handler.setChecked(enabled)
                (handler.changes as ae.d_2<Any?>).f(app.media.SwitchChangedEvent(enabled))
                return Unit
            }
            10 -> {
                return Unit
            }
            11 -> {
                val index = p1 as Int
                val descriptor = capture as fg.l
                return descriptor.d[index] + ": " + descriptor.c(index).a()
            }
            12 -> {
                val state = p1 as app.albums.GalleryUiState
                // Selecting a filter also closes the filter sheet in the same state update.
                return state.copy(
                    selectedFilter = capture as app.albums.AlbumBucket,
                    isFilterSheetOpen = false,
                )
            }
            13 -> {
                val state = p1 as app.albums.GalleryUiState
                val viewModel = capture as app.albums.GalleryViewModel
                // hasSelection is recomputed from the view model's selection store at call time;
                // the incoming state's flag is not used.
                return state.copy(
                    hasSelection = !(viewModel.selectionStore as app.camera.feature.SelectionStore).selection().isEmpty(),
                )
            }
            14 -> {
                return MediaServiceImpl.registerProgressCallback(
                    capture as MediaServiceImpl,
                    p1 as ProgressCallback,
                )
            }
            15 -> {
                val state = p1 as memories.MemoriesUiState
                return state.copy(
                    receivingState = memories.ReceivingState(capture as Aa.ReceivedItem, true),
                )
            }
            16 -> {
                val view = p1 as app.gallery4.GalleryBaseFragment3
                val deliverState = capture as app.gallery4.GalleryDeliverState
                // While loading, the loading animation is shown and both hints are hidden, so only
                // one indicator is visible. When loading ends, only the loading animation is
                // hidden and the hints keep their current visibility.
                if (deliverState is app.gallery4.GalleryDeliverLoading) {
                    if (deliverState.isLoading) {
                        val fragment = view as app.gallery4.BaseGalleryFragment
                        fragment.loadingAnimation.value.show()
                        fragment.secondaryHintAnimation.value.hide()
                        fragment.primaryHintAnimation.value.hide()
                    } else {
                        (view as app.gallery4.BaseGalleryFragment).loadingAnimation.value.hide()
                    }
                } else {
                    // Any deliver state that is neither the loading kind nor the other kind is
                    // rejected with NoWhenBranchMatchedException.
                    if (deliverState !is app.gallery4.GalleryDeliverOther) {
                        throw NoWhenBranchMatchedException()
                    }
                    if (deliverState.showHint) {
                        val fragment = view as app.gallery4.BaseGalleryFragment
                        val usePrimary = deliverState.usePrimary
                        val secondaryHint = fragment.secondaryHintAnimation
                        val primaryHint = fragment.primaryHintAnimation
                        // When showHint is true, exactly one hint is visible: usePrimary picks
                        // which one, and the other is hidden.
                        if (usePrimary) {
                            primaryHint.value.show()
                            secondaryHint.value.hide()
                        } else {
                            secondaryHint.value.show()
                            primaryHint.value.hide()
                        }
                    } else {
                        // With showHint false, both hints are hidden, but the loading animation is
                        // left as it is.
                        val fragment = view as app.gallery4.BaseGalleryFragment
                        fragment.primaryHintAnimation.value.hide()
                        fragment.secondaryHintAnimation.value.hide()
                    }
                }
                return Unit
            }
            17 -> {
                val koinApplication = p1 as KoinApplication
                // Logging at ERROR level and the captured application as Android context are
                // configured before the modules are loaded. workManagerFactory lets WorkManager
                // create workers through Koin.
                koinApplication.androidLogger(Level.ERROR)
                koinApplication.androidContext(capture as OneLeicaApp)
                koinApplication.workManagerFactory()
                koinApplication.modules(
                    listOf(
                        Pb.koinModule,
                        m9.koinModule,
                        u9.koinModule,
                        q9.koinModule,
                        fb.koinModule,
                        ua.koinModule,
                        B9.koinModule,
                        Da.koinModule,
                        kg.koinModule,
                        ng.koinModule,
                        fa.koinModule,
                        La.koinModule,
                    ),
                )
                return Unit
            }
            18 -> {
                val iconState = p1 as app.gallery5.IconState
                val highlightPrimary = iconState.highlightPrimary
                // The two z values are complementary. highlightPrimary true gives the primary view
                // 10 and the icon 0, and false gives the reverse, so the highlighted view is drawn
                // above the other.
                val primaryZ = if (highlightPrimary) 10.0f else 0.0f
                val iconZ = if (!highlightPrimary) 10.0f else 0.0f
                val binding = (capture as app.gallery5.StatusIconView).binding
                binding.primaryView.translationZ = primaryZ
                val iconImage = binding.iconImage
                iconImage.translationZ = iconZ
                // The icon is made visible on every update, even when it sits below the primary
                // view.
                iconImage.visibility = View.VISIBLE
                iconImage.setImageResource(iconState.iconRes)
                return Unit
            }
            19 -> {
                val downloadAllowed = p1 as app.gallery2.DownloadPermission
                // The argument is placed in R.id.container through the activity's fragment
                // manager, not the fragment's child manager.
                T6.FragmentUtils.showInContainer(
                    (capture as app.gallery5.MediaGalleryFragment).requireActivity().supportFragmentManager,
                    R.id.container,
                    downloadAllowed,
                )
                return Unit
            }
            20 -> {
                val view = p1 as app.gallery5.MediaGalleryView
                // The captured position must be non-null; otherwise the non-null assertion throws
                // NullPointerException before any navigation happens.
                val position = (capture as Int?)!!
                val navigation = (view as app.gallery5.MediaGalleryFragment).getNavigationViewModel()
                navigation.navigate(Nc.SwitchLambda(1, N9.MediaDetailDestination(position, true)))
                return Unit
            }
            21 -> {
                val view = p1 as app.gallery6.MediaSelectionView
                val selected = capture as Set<*>
                // More than 250 selected items only shows a toast with the limit; 250 or fewer
                // open the download/share dialog. Example: 251 items give the toast, while exactly
                // 250 open the dialog.
                if (selected.size > 250) {
                    val fragment: Fragment = view as app.gallery4.BaseGalleryFragment
                    Toast.makeText(fragment.context, fragment.getString(2132018982, 250), Toast.LENGTH_LONG)
                        .show()
                } else {
                    val fragment = view as app.gallery6.MediaSelectionFragment
                    val dialog = app.gallery2.DownloadShareDialog()
                    // The selection travels to the dialog in its arguments bundle under
                    // media_state, and the listener routes the dialog's results back to the
                    // selection fragment.
                    dialog.arguments = bundleOf(
                        "media_state" to app.gallery2.MediaActionState(selected as Collection<*>, true, false),
                    )
                    dialog.listener = app.gallery6.FragmentCallback(fragment, 2)
                    dialog.show(fragment.childFragmentManager, "download/share")
                }
                return Unit
            }
            // Branches 22 to 24 each replace a single part of the print preview state: the job's
            // layout, the settings, or the job's image built from the captured file.
            22 -> {
                val state = p1 as preview.PrintPreviewUiState
                return state.copy(printJob = state.withLayout(capture as preview.PrintLayout))
            }
            23 -> {
                val state = p1 as preview.PrintPreviewUiState
                return state.copy(settings = capture as preview.PrintSettings)
            }
            24 -> {
                val state = p1 as preview.PrintPreviewUiState
                return state.copy(printJob = state.withImage(preview.PrintImageSource(capture as File)))
            }
            25 -> {
                val bitmap = p1 as Bitmap
                val viewModel = (capture as PrintPreviewFragment).viewModel
                // Saving runs on the IO dispatcher in the view model's scope, so the caller is not
                // blocked and the save is cancelled if the view model is cleared.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.savePreview(bitmap)
                }
                return Unit
            }
            26 -> {
                val state = p1 as qualara.remote.ExportUiState
                // Choosing a format also moves the export flow to the Configure step and keeps the
                // other options unchanged.
                return state.copy(
                    options = state.options.copy(format = capture as qualara.remote.ExportFormat),
                    step = qualara.remote.ExportStep.Configure,
                )
            }
            27 -> {
                val state = p1 as qualara.remote.ExportUiState
                return state.copy(dialog = state.applyRequest(capture as qualara.remote.ExportRequest))
            }
            28 -> {
                val state = p1 as qualara.remote.ExportUiState
                return state.copy(dialog = state.applyResult(capture as qualara.remote.ExportResult))
            }
            else -> {
                // Used for any selector not listed above. It resets the vertical offset of a
                // transformed preview to 0 and leaves any other kind of preview unchanged.
                val state = p1 as qualara.remote.ExportUiState
                val preview = state.preview
                return state.copy(
                    preview = if (preview is qualara.remote.TransformedPreview) {
                        preview.copy(offsetY = 0.0f)
                    } else {
                        preview
                    },
                )
            }
        }
    }

    /**
     * Shortcut for branch 0, with the selection as the capture.
     */
    constructor(selection: SelectionOption, viewModel: DownloadAssistantViewModel) {
        this.switchId = 0
        this.capture = selection
    }
}
