/*
 * Shows one phone photo's details: the activity sets up a view-bound layout with a bottom action
 * bar, plus a Compose view whose modal bottom sheet follows the uiState of the
 * ValleTixDetailsViewModel returned by allMediaPresenter. A tap on the bar looks up the current
 * media id in PhoneMediaRepository and starts printing (QualaraEntryActivity), sharing (a chooser
 * or DownloadDialogFragment) or a delete confirmation (DeleteMediaDialogFragment). System deletion
 * and settings requests arrive as IntentSenderRequests and go out through activity-result
 * launchers, which are registered while the activity is constructed, before it starts. The root
 * background switches between two resource colors as fullscreen toggles and is set again whenever
 * the window gains focus.
 */
package com.evrerex.oneleicaapp.gallery.details.phone

import android.Manifest
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.app.PendingIntent
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.evrerex.core.analytics.GallerySource
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.feature.qualara.QualaraEntryActivity
import com.evrerex.mediastore.Media
import com.evrerex.oneleicaapp.R
import app.util2.ModalBottomSheetContent
import databinding.ActivityDetailsPhoneGalleryBinding
import com.evrerex.feature.qualara.PrintPreviewDestination
import dialogs.DeleteMediaDialogFragment
import eventstreams.EventStreams
import app.ui.main.BaseMediaActivity
import gallerybase.DetailsViewState
import gallerybase.MediaBinder
import lifecycleutil.repeatOnStarted
import logging.AppLogger
import media.deletion.SingleMediaDeletion
import app.gallery2.DownloadDialogFragment
import app.gallery2.DownloadShareMediaState
import app.ui.main.MediaDetailPresenter
import mediamodel.MediaChangeEvent
import app.media2.MediaInfo
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import valletix.PhoneMediaBinder
import valletix.PhoneMediaRepository
import app.gallery.GalleryBottomActionTag
import app.gallery.Theme
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import permissions.LocationPermission
import permissions.PermissionRequester
import valletix.ValleTixDetailsViewModel
import app.valletix.ValleTixUiState
import app.base.BasePresenter
import sharing.ShareCallback
import io.reactivex.rxjava3.core.Observable
import theme.AppColors
import utils.createShareChooserIntent
import java.io.File

class ValleTixDetailsActivity : BaseMediaActivity() {
    /**
     * Koin injection; also the source that mediaChangeEvents is built from.
     */
    private val viewModel: MediaDetailPresenter by inject()
    private val permissionChecker: PermissionRequester by inject()

    override val binding: ActivityDetailsPhoneGalleryBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityDetailsPhoneGalleryBinding.inflate(layoutInflater)
    }

    /**
     * Only MediaChangeEvent instances pass; the filtered stream is built once per activity
     * instance and mediaChanges() hands out that same stream.
     */
    private val mediaChangeEvents: Observable<Any> =
        EventStreams.from(viewModel).filter { MediaChangeEvent::class.java.isInstance(it) }

    /**
     * Runs the system deletion prompts started by onMediaDeleteRequest and passes their results to
     * onPermissionResult.
     */
    private val intentSenderLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        onPermissionResult(result)
    }

    /**
     * Runs the requests from onSettingsRequest and passes their results to onSettingsResult.
     */
    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        onSettingsResult(result)
    }

    /**
     * The result is ignored; onStart checks the permission again on every start and asks again
     * while it is still missing.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { }


    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun DetailsContent(
        uiState: ValleTixUiState,
        onBack: () -> Unit,
        modifier: Modifier
    ) {
        // With skipHalfExpanded the sheet is only ever Hidden or fully expanded.
        val sheetState = rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Hidden,
            skipHalfExpanded = true
        )

        // The effect is in the composition only while the sheet is not Hidden, so when the sheet
        // reaches Hidden (swiped away or hidden from state) its onDispose calls onBack and the
        // view model learns the sheet closed.
        if (sheetState.currentValue != ModalBottomSheetValue.Hidden) {
            DisposableEffect(Unit) {
                onDispose { onBack() }
            }
        }

        val isVisible = uiState.bottomSheetState.isVisible
        // Keyed on the flag, so show or hide runs again only when the state's visibility changes,
        // not on every recomposition.
        LaunchedEffect(isVisible) {
            if (uiState.bottomSheetState.isVisible) sheetState.show() else sheetState.hide()
        }

        // Back closes the sheet through onBack only while it is shown; otherwise back reaches the
        // activity as usual.
        if (sheetState.isVisible) {
            BackHandler { onBack() }
        }

        // content is empty, so the layout serves only for its sheet and the scrim; the sheet shows
        // BottomActions while the state says visible and TopBar otherwise.
        ModalBottomSheetLayout(
            sheetContent = {
                if (uiState.bottomSheetState.isVisible) BottomActions(onAction = onBack) else TopBar()
            },
            modifier = modifier,
            sheetState = sheetState,
            sheetElevation = 0.dp,
            sheetBackgroundColor = Color.Transparent,
            scrimColor = AppColors.Scrim.copy(alpha = 0.4f),
            content = {}
        )
    }


    @Composable
    fun TopBar() {
        // A progress spinner inside the shared sheet container.
        ModalBottomSheetContent {
            CircularProgressIndicator()
        }
    }

    @Composable
    fun BottomActions(
        padding: PaddingValues = PaddingValues(horizontal = 52.dp, vertical = 32.dp),
        onAction: () -> Unit
    ) {
        ModalBottomSheetContent {
            // An empty button; in DetailsContent onAction is onBack, so a tap dismisses the sheet.
            Button(onClick = onAction, modifier = Modifier.padding(padding)) {}
        }
    }

    override fun handleBackgroundChange(isFullscreen: Boolean, animate: Boolean) {
        // Every background other than a ColorStateListDrawable is cast to ColorDrawable, so any
        // other drawable type throws ClassCastException.
        val colorFrom = when (val background = binding.root.background) {
            is ColorStateListDrawable -> background.colorStateList.defaultColor
            else -> (background as ColorDrawable).color
        }

        // Fullscreen targets black, otherwise similar_images_black_background; a missing color
        // throws instead of falling back.
        val colorTo = ContextCompat.getColorStateList(
            this,
            if (isFullscreen) R.color.black else R.color.similar_images_black_background
        )?.defaultColor
            ?: throw IllegalArgumentException("Could not resolve ColorStateList even though resources should exist")

        // Equal colors skip both the animation and the direct set.
        if (colorFrom != colorTo) {
            // Animates the view's backgroundColor property by ARGB interpolation from the current
            // to the target color.
            if (animate) ObjectAnimator.ofObject(
                binding.root,
                "backgroundColor",
                ArgbEvaluator(),
                colorFrom,
                colorTo
            ).apply {
                duration = 200
                start()
            } else {
                binding.root.setBackgroundColor(colorTo)
            }
        }

        // Runs last and in every case, even when the color did not change.
        super.handleBackgroundChange(isFullscreen, animate)
    }

    override fun onSettingsRequest(intentSenderRequest: IntentSenderRequest) {
        settingsLauncher.launch(intentSenderRequest)
    }

    override fun onMediaDeleteRequest(intent: PendingIntent) {
        // Wraps the PendingIntent's IntentSender so the system prompt runs through
        // intentSenderLauncher.
        IntentSenderRequest.Builder(intent.intentSender).build()
            .let { intentSenderLauncher.launch(it) }
    }

    override fun downloadAndShare(mediaInfo: MediaInfo, file: File) {
        // Qualara images are shared straight from the given file through a chooser. All other
        // media go through the download dialog with this single id.
        if (mediaInfo.isLeicaSofort2) {
            val shareCallback by lazy { ShareCallback(this, mediaInfo) }
            val intent = createShareChooserIntent(this, listOf(file), getText(R.string.share_chooser_title), shareCallback)
            AppLogger.d("Launching intent chooser for sharing qualara image")
            // Returns early so the download dialog below is not shown as well.
            startActivity(intent)
            return
        }
        val fragment = DownloadDialogFragment()
        fragment.arguments = bundleOf(
            // Local media, shared from the details: no mask bit turns sharing off.
            "media_state" to DownloadShareMediaState(listOf(mediaInfo.mediaId), true, true, 0)
        )
        // The tag names the dialog inside supportFragmentManager.
        fragment.show(supportFragmentManager, "download/share")
    }

    override val allMediaPresenter: BasePresenter<*>
        get() {
            // Each get makes a new Koin delegate, but the ViewModel comes from this activity's
            // ViewModelStore, so later calls return the instance first made with the intent extras
            // as its parameters.
            val presenter: ValleTixDetailsViewModel by viewModel { parametersOf(intent.extras) }
            return presenter
        }

    override fun print(media: Media, locationFrom: LocationFrom) {
        // Hands the media and location to the print flow under "startDestination", with Details as
        // the gallery source.
        startActivity(
            Intent(this, QualaraEntryActivity::class.java).putExtra(
                "startDestination",
                PrintPreviewDestination(media, locationFrom, GallerySource.Details)
            )
        )
    }

    override fun share(deletion: SingleMediaDeletion) {
        // The deletion's message is resolved against resources here, so the dialog receives plain
        // text.
        val message = deletion.message.resolve(resources)
        val fragment = DeleteMediaDialogFragment()
        fragment.arguments = bundleOf("message" to message)
        fragment.show(supportFragmentManager, "delete_fragment_alert")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        // The composition is released when the view leaves the window or is released from a pool.
        binding.composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool)
        with(binding.actionBar) {
            // Reads bottomActions from the uiState value at creation only; later changes to it do
            // not update the bar from here.
            updateActions(Theme.DARK, (allMediaPresenter as ValleTixDetailsViewModel).uiState.value.bottomActions)
            setClickListener { action, _ -> onBottomAction(action) }
        }
        repeatOnStarted(this) {
            // The cast holds because the allMediaPresenter getter always yields a
            // ValleTixDetailsViewModel.
            val presenter = allMediaPresenter as ValleTixDetailsViewModel
            binding.composeView.setContent {
                // Each new uiState recomposes DetailsContent.
                val uiState by presenter.uiState.collectAsState()
                DetailsContent(
                    uiState = uiState,
                    onBack = { presenter.dismissSheet() },
                    modifier = Modifier
                )
            }
        }
    }

    /** The bar's actions on the photo shown. */
    private fun onBottomAction(action: GalleryBottomActionTag) {
        // The repository is fetched from Koin on each click.
        val repository: PhoneMediaRepository = get()
        // Without a current media id the click does nothing.
        val mediaObjectId = (allMediaPresenter as MediaDetailPresenter).currentMediaObjectId ?: return
        when (action) {
            GalleryBottomActionTag.PRINT -> print(repository.media(mediaObjectId), getMediaLocation())
            // A phone photo is shared by its id; only a print camera's image is shared from the file.
            GalleryBottomActionTag.SHARE ->
                downloadAndShare(repository.resolve(mediaObjectId), File(repository.uri(mediaObjectId).path!!))
            GalleryBottomActionTag.DELETE -> share(SingleMediaDeletion(true, getMediaLocation()))
            else -> Unit
        }
    }

    override fun onStart() {
        super.onStart()
        // Checked on every start, so a permission revoked while stopped is asked for again.
        if (!permissionChecker.isGranted(LocationPermission.MediaLocation)) {
            permissionLauncher.launch(Manifest.permission.ACCESS_MEDIA_LOCATION)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Applies the current fullscreen flag again without animation; the cast requires the
            // state held to be a DetailsViewState.
            handleBackgroundChange((stateHolder.state as DetailsViewState).isFullscreen, false)
        }
    }

    override fun downloadMedia(selectedId: String): Unit =
        throw UnsupportedOperationException("downloadMedia is not supported by this gallery implementation.")

    override fun getMediaLocation(): LocationFrom =
        intent?.extras?.getSerializable("bundle_location_from") as? LocationFrom
            ?: LocationFrom.LeicaGallery

    override fun mediaChanges(): Observable<Any> = mediaChangeEvents

    override fun getMediaBinder(): MediaBinder {
        // A new binder on each call, with its dependency resolved from Koin.
        return PhoneMediaBinder(get())
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
