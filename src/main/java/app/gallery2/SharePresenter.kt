/*
 * Runs the dialog that downloads, transfers or shares the selected media, as a state machine of
 * MediaMarker values drawn onto a DownloadDialogFragment. loadDownloadRequests calls itself again
 * after each async stage: permission check, loading the selected files grouped by type, loading a
 * size per type, then settling a format through the picker or the missing-files sheet, and finally
 * startDownload. startDownload builds per-file request lists with format fallbacks. It then runs
 * camera transfers through the download manager or looks the files up in the media repository, and
 * passes the result to the share sheet or closes. viewState is only assigned in setViewState,
 * which also shows the matching dialog. The lifecycle callbacks redraw the stored state on a newly
 * attached view and dispose the progress and state subscriptions on stop.
 */
package app.gallery2

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import analytics4.StringUserProperty
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.evrerex.oneleicaapp.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import camera.CameraMediaLoader
import com.evrerex.oneleicaapp.gallery.download.TypeNotSupportedException
import app.camera.connection.ConnectionStateSource
import app.download.media.DownloadingProgress
import app.download.media.NoProgressState
import app.sdk.QualaraSettings
import app.download.media.DownloadMediaRequest as DownloadRequest
import helpers.AnalyticsNames
import app.util2.appSettingsIntent
import app.wakelock.ImageQuality as DownloadFileType
import app.wakelock.WakeLockHolder
import app.permissions.LocationPermission as Permission
import app.permissions.PermissionRequester as PermissionManager
import android.content.SharedPreferences
import app.base.BasePresenter
import selection.SelectionUseCase
import app.download.media.MediaDownloadManager
import app.camera.util.ViewFinder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.rx3.asFlowable
import timber.log.Timber
import android.net.Uri
import com.evrerex.core.analytics.LocationFrom
import shareerror.ShareError
import shareinfo.AppInfoCallback
import utils.createUriShareChooserIntent
import utils.shareUri
import valletix.PhoneMediaRepository
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Presenter state lives across view attachments: every field below survives a new
 * DownloadDialogFragment, and attachView redraws from it. analytics is a WakeLockHolder: it is
 * init'ed in onStart and released when work ends, on error and in onStop.
 */
internal class SharePresenter(
    private val analytics: WakeLockHolder,
    private val mediaState: DownloadShareMediaState,
    private val photoRepository: Flowable<*>,
    private val downloadService: MediaDownloadManager,
    private val permissionManager: PermissionManager,
    private val authorizationRepository: ConnectionStateSource,
    private val deviceInfo: QualaraSettings,
    private val eventTracker: AnalyticsTracker,
    private val preferences: SharedPreferences,
) : BasePresenter<DownloadDialogFragment>() {

    /**
     * Results and every view call are moved to the main thread; loading, size lookups and
     * transfers subscribe on the io pool.
     */
    private val mainSchedulerShared: Scheduler = AndroidSchedulers.mainThread()
    private val ioSchedulerShared: Scheduler = Schedulers.io()

    /**
     * Both the file grouping and, through fileFormatUseCase, the per-type size lookups use this
     * one instance, built over photoRepository with the io scheduler.
     */
    private val selectionUseCase =
        SelectionUseCase(photoRepository, Schedulers.io())
    // The sizes per file type come from the same lookups as the files by type.
    private val fileFormatUseCase = selectionUseCase

    /**
     * The state currently drawn, or to draw once a view attaches. Starting at LoadingMedia means
     * setViewState(LoadingMedia, false) on the first load is a no-op unless forced.
     */
    private var viewState: MediaMarker = LoadingMedia

    /**
     * A copy of the chosen ids, kept in the order mediaState gave them; the counts in the format
     * checks and the progress mean are taken over this list.
     */
    private val selectedIds: MutableList<String> = mediaState.mediaIds.toMutableList()

    private val failedDownloads = LinkedHashMap<String, Throwable>()

    val disposables = CompositeDisposable()

    /**
     * Each of these lazies yields true, so mergeRaw in startDownload follows isRawMergeEnabled
     * alone.
     */
    private val photoLibraryPermissionCheck: Lazy<Boolean> = lazy { true }
    private val videoPermissionCheck: Lazy<Boolean> = lazy { true }
    private val storagePermissionCheck: Lazy<Boolean> = lazy { true }

    /**
     * Null until the first load finishes; loadDownloadRequests uses null here to mean "load files
     * first". An empty map means nothing was found, and the dialogs close.
     */
    private var filesByType: Map<PhotoFileType, List<String>>? = null
    /**
     * Despite its name, this holds a size for every type key of filesByType, as sizeOf reports it,
     * not only VIDEO. Null means the size step of loadDownloadRequests has not run yet.
     */
    private var videoSizes: Map<PhotoFileType, Long>? = null
    /**
     * Set only by a confirmed picker choice, or in MissingFiles when a single type exists;
     * startDownload(null) requires it.
     */
    private var selectedFileType: PhotoFileType? = null
    /**
     * Null until the first file load, which defaults it to whether any VIDEO files exist; later
     * the picker overwrites it.
     */
    private var includeVideo: Boolean? = null
    /**
     * Per-share counters sent with the "MediaObjects shared" event; startDownload adds to them and
     * nothing shown resets them.
     */
    private var nonVideoCount: Int = 0
    private var videoCount: Int = 0
    /**
     * Set once shareFiles has launched the share chooser.
     */
    var isSharingStarted: Boolean = false
    /**
     * After the first denial has been handled, any later denied check goes straight to
     * PermissionDenied instead of asking again.
     */
    private var permissionRequested: Boolean = false
    /**
     * Asks the next LoadingMedia draw to show a loader; set by onResume or by the load timer and
     * cleared when the loader is shown.
     */
    private var resumeRetryPending: Boolean = false
    private var isCompleted: Boolean = false
    /**
     * The transfer progress subscription; an undisposed one is reused so a redraw of Downloading
     * does not subscribe twice.
     */
    private var fetchDisposable: Disposable? = null
    /**
     * The connection-state subscription made after returning from app settings; disposed in
     * onStop.
     */
    private var pendingSelections: Disposable? = null

    /**
     * Back from the settings screen (state OpenAppSettings), the permission is checked again. If
     * it is now granted, loading resumes through every connection-state emission. If it is still
     * denied, PermissionDenied is drawn. Any other state is redrawn with force, because the new
     * view has no dialog yet.
     */
    override fun attachView(view: DownloadDialogFragment) {
        super.attachView(view)
        if (viewState == OpenAppSettings) {
            if (checkPhotoPermission()) {
                subscribeToPermissions()
                return
            }
            setViewState(PermissionDenied, false)
            return
        }
        setViewState(viewState, true)
    }

    /**
     * A transfer already under way only gets its progress UI back; in any other state the staged
     * load starts, or resumes from whatever is cached in filesByType and videoSizes.
     */
    override fun onStart() {
        super.onStart()
        if (viewState == Downloading) setViewState(Downloading, true) else loadDownloadRequests()
        analytics.init("ShareManager")
    }

    /**
     * Dismisses any dialog and stops progress and state updates. Subscriptions in disposables keep
     * running, so a running download or lookup still completes.
     */
    override fun onStop() {
        super.onStop()
        view?.let { host: DownloadDialogFragment -> host.dismissDialogs() }
        fetchDisposable?.dispose()
        pendingSelections?.dispose()
        analytics.release()
    }

    /**
     * If the files are still loading when the screen resumes, the next LoadingMedia draw shows a
     * loader.
     */
    fun onResume() {
        if (viewState == LoadingMedia) {
            resumeRetryPending = true
        }
    }

    /** A failed load or download: the dialog offers Retry, under the error state's message. */
    private fun onErrorCloseDialog(throwable: Throwable) {
        Timber.e(throwable)
        analytics.release()
        view?.let { host: DownloadDialogFragment -> host.showProgress(false) }
        // Warning shows a plain alert. Because force is false, a second error while Warning is
        // current draws no second alert.
        setViewState(Warning, false)
    }

    /**
     * Builds the request list for the chosen format and starts it. A non-null selectedFiles takes
     * that type as is. Null uses selectedFileType with fallbacks for files missing in it; this
     * path is reached from the missing-files sheet. isTransfer picks camera transfers through
     * downloadService; otherwise files are looked up in the photoRepository's media source.
     * filesByType must already be loaded.
     */
    fun startDownload(selectedFiles: PhotoFileType?) {
        val state = mediaState
        val ioScheduler = ioSchedulerShared
        // Transfer: one (id, kind) pair per file, downloaded by downloadService.transfer and
        // collected from downloadedFiles when all have ended.
        if (state.isTransfer) {
            val files = requireNotNull(filesByType)
            val requests: List<Pair<String, DownloadFileType>>
            if (selectedFiles != null) {
                // BOTH_JPG_DNG has no single transfer kind and throws here.
                val type = when (selectedFiles) {
                    PhotoFileType.LTHUMB -> DownloadFileType.LTHUMB
                    PhotoFileType.JPG -> DownloadFileType.JPG
                    PhotoFileType.DNG -> DownloadFileType.DNG
                    PhotoFileType.VIDEO -> DownloadFileType.VIDEO
                    else -> throw IllegalStateException("$selectedFiles not supported for sharing")
                }
                requests = buildList {
                    files[selectedFiles]?.let { ids -> addAll(ids.map { it to type }) }
                    // Videos are added on top of a photo type only when the user kept video on and
                    // hasVideoFormat holds; choosing VIDEO itself skips this to avoid adding the
                    // videos twice.
                    if (selectedFiles != PhotoFileType.VIDEO && hasVideoFormat() && includeVideo == true) {
                        files[PhotoFileType.VIDEO]?.let { ids -> addAll(ids.map { it to DownloadFileType.VIDEO }) }
                    }
                }
            } else {
                val mainType = requireNotNull(selectedFileType)
                // Files missing in the main format fall back to a second and then a third format.
                val secondaryType = when (mainType) {
                    PhotoFileType.LTHUMB -> PhotoFileType.JPG
                    PhotoFileType.JPG -> PhotoFileType.LTHUMB
                    PhotoFileType.DNG -> PhotoFileType.JPG
                    else -> throw TypeNotSupportedException(mainType)
                }
                // Worked chains: JPG falls back to LTHUMB then DNG; LTHUMB to JPG then DNG; DNG to
                // JPG then LTHUMB. A main type of VIDEO or BOTH_JPG_DNG throws
                // TypeNotSupportedException.
                val tertiaryType = when (secondaryType) {
                    PhotoFileType.LTHUMB -> PhotoFileType.DNG
                    PhotoFileType.JPG -> if (mainType == PhotoFileType.LTHUMB) PhotoFileType.DNG else PhotoFileType.LTHUMB
                    PhotoFileType.DNG -> PhotoFileType.JPG
                    else -> throw TypeNotSupportedException(mainType)
                }
                val mainKind = when (mainType) {
                    PhotoFileType.LTHUMB -> DownloadFileType.LTHUMB
                    PhotoFileType.JPG -> DownloadFileType.JPG
                    PhotoFileType.DNG -> DownloadFileType.DNG
                    PhotoFileType.VIDEO -> DownloadFileType.VIDEO
                    else -> throw TypeNotSupportedException(mainType)
                }
                // The transfer kinds repeat the same chain as the types above, so each id is
                // fetched in the format its list came from.
                val secondaryKind = when (mainKind) {
                    DownloadFileType.JPG -> DownloadFileType.LTHUMB
                    DownloadFileType.DNG -> DownloadFileType.JPG
                    DownloadFileType.LTHUMB -> DownloadFileType.JPG
                    DownloadFileType.VIDEO -> DownloadFileType.VIDEO
                    DownloadFileType.VIDEO_THUMB -> DownloadFileType.JPG
                }
                val tertiaryKind = when (secondaryKind) {
                    DownloadFileType.JPG ->
                        if (mainKind == DownloadFileType.LTHUMB) DownloadFileType.DNG else DownloadFileType.LTHUMB
                    DownloadFileType.DNG -> DownloadFileType.JPG
                    DownloadFileType.LTHUMB -> DownloadFileType.DNG
                    else -> throw TypeNotSupportedException(mainType)
                }
                val mainIds = files[mainType]
                val secondaryIds = files[secondaryType] ?: emptyList()
                val tertiaryIds = files[tertiaryType] ?: emptyList()
                // Each file is requested once, in the best format it has. Example: main JPG {a,b},
                // LTHUMB {a,b,c}, DNG {c,d} gives a and b as JPG, c as LTHUMB and d as DNG.
                val secondaryOnly = secondaryIds.filter { !mainIds!!.contains(it) }
                val tertiaryOnly = tertiaryIds.filter { !secondaryIds.contains(it) }
                    .filter { !mainIds!!.contains(it) }
                requests = buildList {
                    addAll(mainIds!!.map { it to mainKind })
                    addAll(secondaryOnly.map { it to secondaryKind })
                    addAll(tertiaryOnly.map { it to tertiaryKind })
                    if (hasVideoFormat() && includeVideo == true) {
                        files[PhotoFileType.VIDEO]?.let { ids -> addAll(ids.map { it to DownloadFileType.VIDEO }) }
                    }
                }
            }
            // Counts feed the share analytics event; here every non-video kind counts as a photo.
            for ((_, type) in requests) {
                when (type) {
                    DownloadFileType.VIDEO -> videoCount++
                    else -> nonVideoCount++
                }
            }
            // Drawing Downloading before the transfers start hides the progress spinner and
            // subscribes the per-item progress bar.
            setViewState(Downloading, false)
            val source = Observable.fromIterable(requests).subscribeOn(ioScheduler)
            // concatMapEager runs at most 2 transfers at once (prefetch 16) and keeps request
            // order; each transfer's own items are only awaited, not used.
            val transfers = source.concatMapEager(
                { request: Pair<String, DownloadFileType> -> downloadService.transfer(request.first, request.second).toObservable() },
                2,
                16,
            )
            // all { true } turns "every transfer completed" into one Single. An empty request list
            // succeeds at once with nothing downloaded, so the dialog just closes.
            val result: Single<Boolean> = transfers.all { true }
            disposables += result.observeOn(mainSchedulerShared).subscribeBy(
                // Every item's download has ended: a share hands the downloaded files on to the
                // share sheet by their MediaStore addresses; the dialog closes.
                onSuccess = {
                    analytics.release()
                    val downloaded = requests.flatMap { downloadService.downloadedFiles[it.first].orEmpty() }.distinct()
                    if (state.share && downloaded.isNotEmpty()) shareFiles(downloaded) else view?.releaseResources()
                },
                onError = ::onErrorCloseDialog,
            )
        } else {
            // Download or share from a repository: each request names an id, a format, whether DNG
            // and JPG are merged, and a last flag that is always false here.
            val files = requireNotNull(filesByType)
            val mergeRaw = state.isRawMergeEnabled &&
                photoLibraryPermissionCheck.value &&
                videoPermissionCheck.value
            val requests: List<DownloadRequest>
            if (selectedFiles != null) {
                requests = buildList {
                    // The when has no else, so it covers every PhotoFileType. A `!!` on a missing
                    // type list throws inside startDownload itself.
                    val typeRequests = when (selectedFiles) {
                        PhotoFileType.LTHUMB -> files[PhotoFileType.LTHUMB]!!.map {
                            DownloadRequest(it, DownloadFileType.LTHUMB, false, false)
                        }
                        PhotoFileType.JPG -> files[PhotoFileType.JPG]!!.map {
                            DownloadRequest(it, DownloadFileType.JPG, false, false)
                        }
                        PhotoFileType.DNG -> files[PhotoFileType.DNG]!!.map {
                            DownloadRequest(it, DownloadFileType.DNG, mergeRaw, false)
                        }
                        // Each BOTH_JPG_DNG id yields two requests, JPG then DNG, both with the
                        // merge flag.
                        PhotoFileType.BOTH_JPG_DNG -> files[PhotoFileType.BOTH_JPG_DNG]!!.map {
                            listOf(
                                DownloadRequest(it, DownloadFileType.JPG, mergeRaw, false),
                                DownloadRequest(it, DownloadFileType.DNG, mergeRaw, false),
                            )
                        }.flatten()
                        // Every video is requested together with its VIDEO_THUMB.
                        PhotoFileType.VIDEO -> files[PhotoFileType.VIDEO]!!.map {
                            listOf(
                                DownloadRequest(it, DownloadFileType.VIDEO, false, false),
                                DownloadRequest(it, DownloadFileType.VIDEO_THUMB, false, false),
                            )
                        }.flatten()
                    }
                    addAll(typeRequests)
                    if (selectedFiles != PhotoFileType.VIDEO && hasVideoFormat() && includeVideo == true) {
                        files[PhotoFileType.VIDEO]?.forEach { id ->
                            add(DownloadRequest(id, DownloadFileType.VIDEO, false, false))
                            add(DownloadRequest(id, DownloadFileType.VIDEO_THUMB, false, false))
                        }
                    }
                }
            } else {
                requests = buildList {
                    val mainType = requireNotNull(selectedFileType)
                    // Null choice: LTHUMB and BOTH_JPG_DNG take their own lists whole. For BOTH,
                    // all JPG ids and then all DNG ids are requested, so an id in both lists
                    // appears twice.
                    when (mainType) {
                        PhotoFileType.LTHUMB -> addAll(
                            files[PhotoFileType.LTHUMB]!!.map {
                                DownloadRequest(it, DownloadFileType.LTHUMB, false, false)
                            },
                        )
                        PhotoFileType.BOTH_JPG_DNG -> {
                            addAll(
                                files[PhotoFileType.JPG]!!.map {
                                    DownloadRequest(it, DownloadFileType.JPG, mergeRaw, false)
                                },
                            )
                            addAll(
                                files[PhotoFileType.DNG]!!.map {
                                    DownloadRequest(it, DownloadFileType.DNG, mergeRaw, false)
                                },
                            )
                        }
                        else -> {
                            // Files missing in the main format are taken in the other one of JPG and DNG.
                            val otherType = if (mainType == PhotoFileType.JPG) PhotoFileType.DNG else PhotoFileType.JPG
                            // Any main type other than JPG, VIDEO included, is treated as DNG
                            // here, and the merge flag is false on this path.
                            val mainKind =
                                if (mainType == PhotoFileType.JPG) DownloadFileType.JPG else DownloadFileType.DNG
                            val otherKind = when (mainKind) {
                                DownloadFileType.JPG -> DownloadFileType.DNG
                                DownloadFileType.DNG -> DownloadFileType.JPG
                                DownloadFileType.LTHUMB -> DownloadFileType.LTHUMB
                                DownloadFileType.VIDEO -> DownloadFileType.VIDEO
                                DownloadFileType.VIDEO_THUMB -> DownloadFileType.VIDEO_THUMB
                            }
                            // Example: JPG {a,b}, DNG {b,c} with main JPG gives a and b as JPG and
                            // c as DNG; when the other list is missing, only the main ids are
                            // requested.
                            val mainIds = files[mainType]
                            val otherOnly = files[otherType]?.filter { !mainIds!!.contains(it) }
                            addAll(mainIds!!.map { DownloadRequest(it, mainKind, false, false) })
                            if (otherOnly != null) {
                                addAll(otherOnly.map { DownloadRequest(it, otherKind, false, false) })
                            }
                        }
                    }
                    if (hasVideoFormat() && includeVideo == true) {
                        files[PhotoFileType.VIDEO]?.forEach { id ->
                            add(DownloadRequest(id, DownloadFileType.VIDEO, false, false))
                            add(DownloadRequest(id, DownloadFileType.VIDEO_THUMB, false, false))
                        }
                    }
                }
            }
            Timber.d("Download media requests: ${requests.joinToString()}")
            // VIDEO_THUMB requests are counted as neither photos nor videos, so each video counts
            // once.
            requests.forEach { if (it.fileFormat == DownloadFileType.VIDEO) videoCount++ else if (it.fileFormat != DownloadFileType.VIDEO_THUMB) nonVideoCount++ }
            // Warns only, and does not stop the download, when the combined video size from sizeOf
            // is at least 1000000000.
            if (files.containsKey(PhotoFileType.VIDEO) && includeVideo == true) {
                val sizes = videoSizes
                if (sizes != null) {
                    val videoSize = sizes[PhotoFileType.VIDEO]
                    if (videoSize != null && videoSize >= 1000000000L) {
                        val fragment: Fragment? = view
                        if (fragment != null) {
                            Toast.makeText(fragment.context, R.string.download_large_videos, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
            val repository = photoRepository
            // The repository's first value is the media source. If the Flowable completes empty,
            // firstOrError fails and the error path draws Warning.
            val session = repository.firstOrError()
            // Requests are emitted only once the source is known, and every request's lookup below
            // subscribes to this same first-value Single again.
            val requestFlow = session.flatMapObservable { Observable.fromIterable(requests) }
            // Each request's files, from the repository that holds the media.
            val downloads = requestFlow.concatMapEager(
                { request: DownloadRequest ->
                    session.flatMap {
                        // A phone photo is already on the phone: it is shared by its address.
                        if (it is PhoneMediaRepository) Single.just(listOf(it.uri(request.mediaObjectId)))
                        else (it as app.media2.MediaRepository).findMediaObjects(request.mediaObjectId, request.fileFormat)
                    }.toObservable()
                },
                2,
                requests.size.coerceAtLeast(1),
            )
            // toList keeps each request's result in request order. Any lookup error fails the
            // whole list, and nothing is shared.
            disposables += downloads.toList().subscribeOn(ioScheduler).observeOn(mainSchedulerShared).subscribeBy(
                onError = { error: Throwable -> onErrorCloseDialog(error) },
                onSuccess = { found ->
                    analytics.release()
                    if (state.share) shareFiles(found.flatMap { it as List<*> }) else view?.releaseResources()
                },
            )
        }
        if (isSharingStarted && !hasVideoFormat()) {
            view?.let { host: DownloadDialogFragment -> host.showProgress(false) }
            return
        }
        if (failedDownloads.isNotEmpty()) {
            view?.let { host: DownloadDialogFragment -> host.dismissDialogs() }
        }
    }

    /** Where a share went, logged with the counts and where the media came from. */
    private val sharingResult = object : AppInfoCallback {
        // Sent after the user picks a target app; the counts are those totalled by startDownload,
        // and "from" tells local gallery media from camera media.
        override fun onAppChosen(packageName: String) = eventTracker.logEvent(
            AnalyticsEvent(
                "MediaObjects shared",
                mapOf(
                    "photoCount" to nonVideoCount,
                    "videoCount" to videoCount,
                    "from" to (if (mediaState.isLocal) LocationFrom.LeicaGallery else LocationFrom.CameraGallery).value,
                    "sharedTo" to packageName,
                ),
            ),
        )

        // A failed share is logged by its error name only.
        override fun onError(error: ShareError) =
            eventTracker.logEvent(AnalyticsEvent("MediaObjects Sharing failed", mapOf("error" to error.name)))
    }

    /** A share's last step: the files go to the system share sheet, and the dialog closes. */
    private fun shareFiles(files: List<*>) {
        // With no view attached the results are dropped: nothing is shared and the flag stays
        // unset.
        val host = view ?: return
        isSharingStarted = true
        val context = host.requireContext()
        // Each item must be a Uri, from a phone repository or the transfer results, or a File,
        // which shareUri turns into a shareable Uri. Anything else throws ClassCastException.
        val uris = files.map { it as? Uri ?: shareUri(context, it as File) }
        // The chooser reports the picked app or an error to sharingResult; the dialog is released
        // right after launching it.
        host.startActivity(createUriShareChooserIntent(context, uris, host.getText(R.string.share_chooser_title), sharingResult))
        host.releaseResources()
    }

    /** Back from the permission request: loading checks the permission again. */
    fun onPermissionResult(result: Map<String, Boolean>) = loadDownloadRequests()

    /**
     * The format picker's choice. A changed photo type or video toggle shows the picker with its
     * sizes; the confirmed choice is stored for next time and the download goes on with it.
     */
    fun onFileTypesChosen(choice: Any) {
        // Photo and PhotoAndVideo only redraw the picker with a new total size, and nothing is
        // stored. Only OnFileTypesChosen changes state and continues.
        when (choice) {
            is Photo -> setViewState(FormatChosen(choice.fileType, false), false)
            is PhotoAndVideo -> setViewState(FormatChosen(choice.fileType, true), false)
            is OnFileTypesChosen -> {
                selectedFileType = choice.chosenPhotoFileType
                includeVideo = choice.includeVideo
                // The choice is stored as the enum ordinal under "last_selected_file_format", so
                // reordering PhotoFileType changes what a saved value means; ChooseFormat reads it
                // back.
                preferences.edit().putInt("last_selected_file_format", choice.chosenPhotoFileType.ordinal).apply()
                eventTracker.logEvent(
                    AnalyticsEvent(
                        "Download Format clicked",
                        mapOf("type" to AnalyticsNames.fileTypeName(choice.chosenPhotoFileType), "withVideo" to choice.includeVideo),
                    ),
                )
                // Files and sizes are cached by now, so this goes straight to the missing-files
                // check and then startDownload.
                loadDownloadRequests()
            }
        }
    }

    /** Each selected item's download progress in percent, as the download queue reports it. */
    private fun transferProgress(): Flowable<Pair<String, Int>> =
        Flowable.merge(selectedIds.map { id ->
            downloadService.observeItemState(id).asFlowable().map { state ->
                id to when (state) {
                    is DownloadingProgress -> (state.progress * 100).toInt()
                    // Worked numbers: a DownloadingProgress of 0.42 shows 42 and 0.999 shows 99,
                    // since toInt truncates. NoProgressState counts as done (100), and any other
                    // state as 0.
                    NoProgressState -> 100
                    else -> 0
                }
            }
        })

    /**
     * Returns whether the media permission is granted and records it as a user property. When
     * denied it also moves to the next permission state. The first denial asks: directly, or
     * through LimitedAccess/PermissionDeniedCheck on devices with partial media access. Any later
     * denial shows PermissionDenied.
     */
    fun checkPhotoPermission(): Boolean {
        val permissions = permissionManager.requiredPermissions()
        val granted = permissionManager.checkPermissions(permissions)
        if (!granted) {
            eventTracker.setUserProperty(
                StringUserProperty(
                    "photoLibraryAuthorizationStatus",
                    "DENIED".lowercase(Locale.ENGLISH),
                ),
            )
            // On partial-access devices, a user who granted only selected media gets the
            // LimitedAccess dialog pointing to settings; otherwise PermissionDeniedCheck decides.
            val nextState: MediaMarker = if (permissionRequested) {
                PermissionDenied
            } else if (deviceInfo.supportsPartialMediaAccess()) {
                if (permissionManager.isGranted(Permission.ReadMediaUserSelected)) LimitedAccess else PermissionDeniedCheck
            } else {
                RequestPermission
            }
            permissionRequested = true
            // A repeat check that lands on the current state draws nothing, because force is
            // false.
            setViewState(nextState, false)
            return false
        }
        eventTracker.setUserProperty(
            StringUserProperty(
                "photoLibraryAuthorizationStatus",
                "AUTHORIZED".lowercase(Locale.ENGLISH),
            ),
        )
        return true
    }

    /**
     * Sharing always counts as video-capable. Otherwise a camera must be connected: there is no
     * video with no camera.
     */
    fun hasVideoFormat(): Boolean {
        if (!mediaState.share) {
            return authorizationRepository.getSession() != null
        }
        return true
    }

    /**
     * Every connection-state emission reruns the staged load, and an error draws Warning. A second
     * call replaces the stored Disposable without disposing the first.
     */
    fun subscribeToPermissions() {
        pendingSelections = authorizationRepository.observeState().subscribeBy(
            onError = ::onErrorCloseDialog,
            onNext = { loadDownloadRequests() },
        )
    }

    /**
     * A staged loader that calls itself after each async step until it can decide. The steps run
     * in order: permission, files by type (stored in filesByType), sizes per type (stored in
     * videoSizes), format choice, missing-files check, then startDownload. Each step returns early
     * and resumes here from its callback, so the cached fields decide where a later call starts.
     */
    fun loadDownloadRequests() {
        if (!checkPhotoPermission()) {
            return
        }
        val files = filesByType
        val mainScheduler = mainSchedulerShared
        if (files == null) {
            setViewState(LoadingMedia, false)
            // The loader appears only if loading is still going on after 500 ms; quicker loads
            // never show it.
            disposables += Observable.timer(500L, TimeUnit.MILLISECONDS, ioSchedulerShared)
                .observeOn(mainScheduler)
                .subscribe { _: Long ->
                        if (viewState == LoadingMedia) {
                            resumeRetryPending = true
                            setViewState(LoadingMedia, true)
                        }
                    }
            // Sharing and transfers read the files from the camera loader. Otherwise the
            // repository's first value is grouped by the selected ids.
            val fromCamera = mediaState.share || mediaState.isTransfer
            val useCase = selectionUseCase
            val loader: Single<Map<PhotoFileType, List<String>>> = if (fromCamera) {
                (useCase.cameraLoader as CameraMediaLoader).loadFiles(selectedIds)
            } else {
                val repository = useCase.photoRepository
                val media = repository.firstOrError().subscribeOn(useCase.scheduler)
                media.flatMap { result: Any -> useCase.groupByType(selectedIds, result) }
            }
            // filesByType is written on the main thread, so later calls on the main thread see it.
            val mapped = loader.observeOn(mainScheduler)
                .map { result: Map<PhotoFileType, List<String>> ->
                    filesByType = result
                    result
                }
            val result = mapped.map { result: Map<PhotoFileType, List<String>> ->
                    if (includeVideo == null) {
                        // The first load sets the video default; a value already set by the picker
                        // is kept.
                        includeVideo = result.containsKey(PhotoFileType.VIDEO)
                    }
                    result
                }.map { result: Map<PhotoFileType, List<String>> -> result.keys }
            // Only completion matters: the callback restarts the load, which now takes the next
            // step.
            disposables += result.subscribeBy(
                    onSuccess = { loadDownloadRequests() },
                    onError = ::onErrorCloseDialog,
                )
            return
        }
        // Nothing of the selection was found in any format, so the dialogs close and no download
        // starts.
        if (files.isEmpty()) {
            view?.let { host: DownloadDialogFragment -> host.dismissDialogs() }
            return
        }
        if (videoSizes == null) {
            val fileMap = requireNotNull(filesByType)
            val useCase = fileFormatUseCase
            val entries = Observable.fromIterable(fileMap.entries).subscribeOn(useCase.scheduler)
            // concatMapSingle asks sizeOf one type at a time, and toMap collects (type, size)
            // pairs into videoSizes.
            val sizes = entries.concatMapSingle { entry: Map.Entry<PhotoFileType, List<String>> -> useCase.sizeOf(entry.key, entry.value) }
            val result = sizes.toMap(
                    { size: Pair<PhotoFileType, Long> -> size.first },
                    { size: Pair<PhotoFileType, Long> -> size.second },
                ).observeOn(mainScheduler)
            disposables += result.subscribeBy(
                    onSuccess = { result: Map<PhotoFileType, Long> ->
                        videoSizes = result
                        loadDownloadRequests()
                    },
                    onError = ::onErrorCloseDialog,
                )
            return
        }
        var fileType = selectedFileType
        // With only one type available, it is taken without asking and logged as a format click
        // without video; selectedFileType stays unset.
        if (fileType == null && files.keys.size == 1) {
            fileType = files.keys.first()
            eventTracker.logEvent(
                AnalyticsEvent(
                    "Download Format clicked",
                    mapOf(
                        "type" to AnalyticsNames.fileTypeName(fileType),
                        "withVideo" to false,
                    ),
                ),
            )
        } else if (fileType == null) {
            // Several types and no stored choice: the picker asks, and its confirmed choice comes
            // back through onFileTypesChosen.
            setViewState(ChooseFormat, false)
            return
        }
        val typeCount = files[fileType]?.size ?: 0
        val videoFiles = files[PhotoFileType.VIDEO]?.size ?: 0
        val photoCount = selectedIds.size - videoFiles
        // Videos are left out of the count. Example: 10 selected ids, 2 videos and 5 JPGs gives 8
        // photos against 5 of the type, so the missing-files sheet opens; equal counts go on to
        // download. A VIDEO choice skips the check.
        if (fileType != PhotoFileType.VIDEO && photoCount != typeCount) {
            setViewState(MissingFiles, false)
            return
        }
        startDownload(fileType)
    }

    /**
     * Assigns viewState and draws it. An unchanged state is skipped unless force is set. With no
     * view attached, only the state is stored, and attachView draws it later.
     */
    fun setViewState(state: MediaMarker, force: Boolean) {
        if (force || state != viewState) {
            val previous = viewState
            // Dialogs from the previous state are closed, except when it was LoadingMedia or a
            // picker state; this keeps the picker open while moving between ChooseFormat and
            // FormatChosen.
            val closePrevious = previous != LoadingMedia && previous != ChooseFormat && previous !is FormatChosen
            viewState = state
            val host = view ?: return
            if (closePrevious) {
                host.dismissDialogs()
            }
            when (state) {
                LoadingMedia -> {
                    // A loader shows only when requested by the timer or onResume: a progress
                    // spinner for sharing, or the picker in its loading form.
                    if (resumeRetryPending) {
                        resumeRetryPending = false
                        if (mediaState.share) {
                            host.showProgress(true)
                            return
                        }
                        host.pickFileTypes(LoadingContent, true)
                    }
                }
                Downloading -> {
                    host.showProgress(false)
                    // Only a transfer that is not a share shows per-item progress.
                    if (mediaState.isTransfer && !mediaState.share) {
                        val progress = fetchDisposable
                        if (progress != null && !progress.isDisposed) {
                            return
                        }
                        // Each selected id starts at 0 and updates from other ids are dropped. The
                        // bar shows the integer mean: items at 100, 50 and 1 give 151 / 3 = 50.
                        val transferred = selectedIds.associateWith { 0 }.toMutableMap()
                        fetchDisposable = transferProgress()
                            .filter { update: Pair<String, Int> -> transferred.containsKey(update.first) }
                            .observeOn(mainSchedulerShared)
                            .subscribe(
                                { update: Pair<String, Int> ->
                                    transferred[update.first] = update.second
                                    // The dialog's bar shows the mean of the selected items' progress.
                                    view?.showTransferProgress(transferred.values.sum() / transferred.size)
                                },
                                { error: Throwable -> Timber.e(error) },
                            )
                    }
                }
                ChooseFormat -> {
                    val files = requireNotNull(filesByType)
                    // Types are offered in enum order.
                    val available = files.keys.sortedWith(compareBy { it.ordinal })
                    val sizes = requireNotNull(videoSizes)
                    val lastIndex = preferences
                        .getInt("last_selected_file_format", -1)
                    // No saved value is stored as -1, and getOrNull turns it, or any ordinal out
                    // of range, into null.
                    var mainSelection = PhotoFileType.entries.getOrNull(lastIndex)
                    // No saved choice: JPG if present, else the first available type.
                    if (mainSelection == null) {
                        mainSelection = PhotoFileType.JPG
                        if (!available.contains(mainSelection)) {
                            mainSelection = available.first()
                        }
                    } else if (!available.contains(mainSelection)) {
                        // A saved type that is unavailable falls back through DNG, JPG and LTHUMB,
                        // then the first available. Example: saved DNG with only LTHUMB and VIDEO
                        // available preselects LTHUMB.
                        mainSelection = PhotoFileType.DNG
                        if (!available.contains(mainSelection)) {
                            mainSelection = PhotoFileType.JPG
                            if (!available.contains(mainSelection)) {
                                mainSelection = PhotoFileType.LTHUMB
                                if (!available.contains(mainSelection)) {
                                    mainSelection = available.first()
                                }
                            }
                        }
                    }
                    // Video is offered whenever VIDEO files exist, and its size is added to the
                    // preselected type's size to give the total shown.
                    val withVideo = available.contains(PhotoFileType.VIDEO)
                    val totalSize = buildList {
                        if (withVideo) {
                            add(sizes[PhotoFileType.VIDEO] ?: 0L)
                        }
                        add(sizes[mainSelection] ?: 0L)
                    }.sum()
                    // The last Content flag is true except for transfers; the second argument is
                    // false only when sharing.
                    host.pickFileTypes(
                        Content(mainSelection, withVideo, available, totalSize, !mediaState.isTransfer),
                        !mediaState.share,
                    )
                }
                is FormatChosen -> {
                    // Redraws the picker with the user's current toggles, so the shown total
                    // matches their choice rather than the saved default.
                    val files = requireNotNull(filesByType)
                    val available = files.keys.sortedWith(compareBy { it.ordinal })
                    val sizes = requireNotNull(videoSizes)
                    val mainSelection = state.fileType
                    val withVideo = state.withVideo
                    val totalSize = buildList {
                        if (withVideo) {
                            add(sizes[PhotoFileType.VIDEO] ?: 0L)
                        }
                        add(sizes[mainSelection] ?: 0L)
                    }.sum()
                    host.pickFileTypes(
                        Content(mainSelection, withVideo, available, totalSize, !mediaState.isTransfer),
                        !mediaState.share,
                    )
                }
                // The sheet offering to go on without the missing files; continuing calls
                // startDownload(null), so the missing files are taken in a fallback format.
                MissingFiles -> {
                    val files = requireNotNull(filesByType)
                    if (files.keys.size == 1) {
                        selectedFileType = files.keys.first()
                    }
                    val fileType = requireNotNull(selectedFileType)
                    val typeCount = files[fileType]?.size ?: 0
                    val videoFiles = files[PhotoFileType.VIDEO]?.size ?: 0
                    val photoCount = selectedIds.size - videoFiles
                    val isTransfer = mediaState.isTransfer
                    // Example: 8 photos and 5 of the type give missingCount 3. The plural is
                    // picked by photoCount and filled with 3, 8 and the type's label.
                    val missingCount = photoCount - typeCount
                    val theme = if (!mediaState.share) R.style.BottomSheetDialogTheme_Download else R.style.BottomSheetDialogTheme_Share
                    val dialog = BottomSheetDialog(host.requireContext(), theme)
                    val root: View = dialog.layoutInflater.inflate(R.layout.download_missing_files, null, false)
                    // missingId follows the view being looked up, so if any of the three is
                    // absent, the exception below names that view.
                    var missingId = R.id.missing_files_cancel
                    val cancelButton: TextView? = ViewBindings.findChildViewById(root, R.id.missing_files_cancel)
                    if (cancelButton != null) {
                        missingId = R.id.missing_files_message
                        val messageText: TextView? = ViewBindings.findChildViewById(root, R.id.missing_files_message)
                        if (messageText != null) {
                            missingId = R.id.missing_files_continue
                            val continueButton: TextView? = ViewBindings.findChildViewById(root, R.id.missing_files_continue)
                            if (continueButton != null) {
                                val layout = root as LinearLayout
                                // The inset listener returns the insets unchanged.
                                ViewCompat.setOnApplyWindowInsetsListener(layout) { _, insets -> insets }
                                messageText.text = host.resources.getQuantityString(
                                    R.plurals.missing_files_message,
                                    photoCount,
                                    missingCount,
                                    photoCount,
                                    host.getString(fileType.labelRes()),
                                )
                                continueButton.text =
                                    if (isTransfer) host.getString(R.string.missing_files_continue_transfer) else host.getString(R.string.missing_files_continue)
                                // Dismisses only this sheet and starts the fallback download,
                                // which needs selectedFileType set above or by the picker.
                                continueButton.setOnClickListener {
                                    dialog.dismiss()
                                    startDownload(null)
                                }
                                // Cancel closes every dialog and starts nothing.
                                cancelButton.setOnClickListener { host.dismissDialogs() }
                                cancelButton.text =
                                    if (isTransfer) host.getString(R.string.missing_files_cancel_transfer) else host.getString(R.string.missing_files_cancel)
                                dialog.setContentView(layout)
                                dialog.show()
                                // The sheet is kept on the host so later calls to dismissDialogs
                                // can reach it.
                                host.sheetDialog = dialog
                                return
                            }
                        }
                    }
                    val resourceName = root.resources.getResourceName(missingId)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                Warning -> {
                    val builder = AlertDialog.Builder(host.requireContext(), R.style.AlertDialogTheme_Download)
                    builder.setTitle(R.string.download_warning_title)
                    builder.setMessage(R.string.download_warning_message)
                    val withButton = builder.setPositiveButton(R.string.button_ok) { dialog, _ -> dialog.dismiss() }
                    // Clearing errorDialog on dismissal keeps the host from holding a closed
                    // alert.
                    withButton.setOnDismissListener { host.errorDialog = null }
                    val dialog = withButton.create()
                    dialog.show()
                    host.errorDialog = dialog
                }
                RequestPermission -> {
                    // Launches the system request for every required permission by name;
                    // onPermissionResult ignores the returned map and runs the load again, which
                    // checks again.
                    val permissions = permissionManager.requiredPermissions()
                    val names = permissions.map { it.permission }.toTypedArray()
                    host.permissionLauncher.launch(names)
                }
                PermissionDenied -> {
                    val builder = AlertDialog.Builder(host.requireContext(), R.style.AlertDialogTheme_Download)
                    builder.setTitle(R.string.photo_permission_denied_title)
                    builder.setMessage(R.string.photo_permission_denied_message)
                    // OK leads to the app settings screen; on return, attachView sees
                    // OpenAppSettings and checks again.
                    val withButton = builder.setPositiveButton(R.string.button_ok) { _, _ ->
                        setViewState(OpenAppSettings, false)
                    }
                    withButton.setOnDismissListener { host.storageDialog = null }
                    val dialog = withButton.create()
                    dialog.show()
                    host.storageDialog = dialog
                }
                PermissionRationale -> {
                    val builder = AlertDialog.Builder(host.requireContext(), R.style.AlertDialogTheme_Download)
                    builder.setTitle(R.string.photo_permission_title)
                    builder.setMessage(R.string.photo_permission_rationale_message)
                    // OK moves on to the actual system permission request.
                    val dialog = builder.setPositiveButton(R.string.button_ok) { _, _ ->
                        setViewState(RequestPermission, false)
                    }.create()
                    dialog.show()
                    host.storageDialog = dialog
                }
                LimitedAccess -> {
                    val builder = AlertDialog.Builder(host.requireContext(), R.style.AlertDialogTheme_Download)
                    builder.setTitle(R.string.photo_permission_title)
                    builder.setMessage(R.string.photo_permission_limited_message)
                    // Partial media access can only be widened in settings, so the button opens
                    // them.
                    val dialog = builder.setPositiveButton(R.string.connection_error_settings) { _, _ ->
                        setViewState(OpenAppSettings, false)
                    }.create()
                    dialog.show()
                    host.storageDialog = dialog
                }
                PermissionDeniedCheck -> {
                    // Decides through the host's viewModel, not this instance directly:
                    // LimitedAccess where partial access is supported, otherwise PermissionDenied.
                    val presenter = host.viewModel
                    presenter.setViewState(
                        if (presenter.deviceInfo.supportsPartialMediaAccess()) LimitedAccess else PermissionDenied,
                        false,
                    )
                }
                OpenAppSettings -> {
                    // Opens the system settings for this app. viewState stays OpenAppSettings,
                    // which attachView uses to check the permission again on return.
                    val context = host.requireContext()
                    ContextCompat.startActivity(context, appSettingsIntent(context), null)
                }
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
