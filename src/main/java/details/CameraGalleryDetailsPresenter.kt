package details

import analytics4.AnalyticsTracker
import android.os.Bundle
import app.camera.connection.ConnectionStateSource
import app.gallery.GalleryAction
import app.gallery.GalleryBottomActionTag
import app.media3.MediaObjectRepository
import app.ui.main.CtsModeCameraController
import app.ui.main.MediaDetailPresenter
import app.ui.main.PlayerHolder
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.oneleicaapp.R
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The camera hands a shot to the phone as soon as it is taken. */
object TetheredConnection

/** The phone browses what is on the camera's card. */
object UntetheredConnection

/** Which of the two the details show; the activity pushes it from its extras. */
class ConnectionMode {
    val relay: BehaviorRelay<Any> = BehaviorRelay.createDefault(UntetheredConnection)

    fun isTethered(): Boolean = relay.value == TetheredConnection
}

/**
 * The camera photo screen's presenter: pages through the card's media from the one in the extras;
 * deleting removes the media object from the card.
 */
class CameraGalleryDetailsPresenter(
    extras: Bundle?,
    private val repository: MediaObjectRepository,
    connection: ConnectionStateSource,
    analytics: AnalyticsTracker,
) : MediaDetailPresenter(
    extras?.getString("bundle_media_content_id"),
    NoPlayer,
    NoPlayer,
    LocationFrom.CameraGallery,
    CameraMediaLibrary(repository),
    connection,
    analytics,
    AndroidSchedulers.mainThread()
) {
    val connectionMode = ConnectionMode()

    val autoTransferSupported: BehaviorRelay<Boolean> = BehaviorRelay.create()

    val uiScheduler: Scheduler = AndroidSchedulers.mainThread()

    /** Only cameras that speak the newer protocols send their shots on by themselves. */
    fun isAutoTransferSupported(): Boolean = repository.isProtocolSupported

    /** Under the photo: download (the active one), share, delete. */
    fun getBottomActions(): List<GalleryAction> = listOf(
        GalleryAction(R.drawable.ic_gallery_action_download, R.string.gallery_action_download, GalleryBottomActionTag.DOWNLOAD, true, true, true, null),
        GalleryAction(R.drawable.ic_gallery_action_share, R.string.gallery_action_share, GalleryBottomActionTag.SHARE, false, true, true, null),
        GalleryAction(R.drawable.ic_gallery_action_delete, R.string.gallery_action_delete, GalleryBottomActionTag.DELETE, false, true, true, null),
    )

    /** The details show photos; they hold no player. */
    private object NoPlayer : CtsModeCameraController, PlayerHolder {
        override fun release() = Unit
    }
}

/** The camera photo screen's presenter, made with the activity's extras. */
val cameraGalleryDetailsModule = module {
    viewModel { params -> CameraGalleryDetailsPresenter(params.getOrNull<Bundle>(), get(), get(), get()) }
}
