/*
 * Starts MediaDetailPresenter at the photo id from the extras, with the phone repository.
 * PhoneOnly fills three of the presenter's slots. Its own state is a MutableStateFlow holding the
 * bottom bar's three actions and the sheet visibility, exposed read-only as uiState.
 * setupDebouncedUpdates sends a system delete request to the activity on API 30 and later, and
 * defers to the base class below that.
 */
package valletix

import android.app.Application
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import analytics4.AnalyticsTracker
import app.base.withView
import app.camera.connection.ConnectionStateSource
import app.camera.connection.LastConnection
import app.camera.status.ConnectionStatus
import app.camera.status.Disconnected
import app.gallery.GalleryAction
import app.gallery.GalleryBottomActionTag
import com.evrerex.oneleicaapp.R
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import app.ui.main.BaseMediaActivity
import app.ui.main.CtsModeCameraController
import app.ui.main.MediaDetailPresenter
import app.ui.main.PlayerHolder
import app.valletix.SheetVisibility
import app.valletix.ValleTixUiState
import com.evrerex.core.analytics.LocationFrom
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * The phone photo screen's presenter: pages through the phone's photos from the one in the
 * extras, and deletes through the system's delete request.
 */
class ValleTixDetailsViewModel(
    extras: Bundle?,
    private val application: Application,
    private val repository: PhoneMediaRepository,
    analytics: AnalyticsTracker,
) : MediaDetailPresenter(
    extras?.getString("bundle_media_content_id"),
    PhoneOnly,
    PhoneOnly,
    LocationFrom.DeviceGallery,
    repository,
    PhoneOnly,
    analytics,
    AndroidSchedulers.mainThread()
) {
    /** Under the photo, as the bar orders them: print (the active one), share, delete. */
    private val mutableUiState = MutableStateFlow(ValleTixUiState(bottomActions = listOf(
        GalleryAction(R.drawable.ic_gallery_action_print, R.string.gallery_action_print, GalleryBottomActionTag.PRINT, true, true, true, null),
        GalleryAction(R.drawable.ic_gallery_action_share, R.string.gallery_action_share, GalleryBottomActionTag.SHARE, false, true, true, null),
        GalleryAction(R.drawable.ic_gallery_action_delete, R.string.gallery_action_delete, GalleryBottomActionTag.DELETE, false, true, true, null),
    )))
    /**
     * This read-only view of the same flow means only this class can change the state.
     */
    val uiState: StateFlow<ValleTixUiState> = mutableUiState

    /**
     * Hides the sheet and keeps every other field of the state unchanged.
     */
    fun dismissSheet() = mutableUiState.update { it.copy(bottomSheetState = SheetVisibility(false)) }

    /** Other apps' photos can only go after the user confirms the system's request. */
    override fun setupDebouncedUpdates() {
        // Without a current photo, nothing happens.
        val mediaObjectId = currentMediaObjectId ?: return
        // MediaStore.createDeleteRequest exists from API 30 (R). Below that, the base class
        // handles the call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return super.setupDebouncedUpdates()
        // The request carries this one photo's content address, and the system asks the user to
        // confirm before anything is removed.
        val request = MediaStore.createDeleteRequest(application.contentResolver, listOf(repository.uri(mediaObjectId)))
        // The cast fails if the view is anything other than a BaseMediaActivity.
        withView { (it as BaseMediaActivity).onMediaDeleteRequest(request) }
    }

    /** Phone photos need no camera and play no video here. */
    private object PhoneOnly : CtsModeCameraController, PlayerHolder, ConnectionStateSource {
        /**
         * There is nothing to release.
         */
        override fun release() = Unit
        /**
         * Reports offline, no session, not paired, and a fresh LastConnection.
         */
        override val isOnline = false
        override fun getSession() = null
        override val isPaired = false
        override val camera = LastConnection()
        /**
         * Emits Disconnected once, then completes.
         */
        override fun observeState(): Flowable<ConnectionStatus> = Flowable.just(Disconnected)
        /**
         * Completes at once, whatever the value of autoReconnect.
         */
        override fun disconnect(autoReconnect: Boolean): Completable = Completable.complete()
    }
}
