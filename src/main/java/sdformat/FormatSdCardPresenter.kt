package sdformat

import app.base.BasePresenter
import app.camera.connection.ConnectionStateSource
import app.util2.CameraConnections
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import logging.AppLogger
import net.grandcentrix.libleica.CameraStorage

/** Where formatting the card stands. */
enum class FormatSdCardState { IDLE, IN_PROGRESS, SUCCESS, ERROR }

/** The older format screen, as its presenter drives it. */
interface FormatSdCardView {
    fun setInProgress(z: Boolean)
    fun showSuccess()
    fun showError()
}

/**
 * Formats the connected camera's SD card. The screen opens once formatting was confirmed, so the
 * first attach starts it; a later attach shows where it stands.
 */
class FormatSdCardPresenter(private val connection: ConnectionStateSource) : BasePresenter<FormatSdCardView>() {
    @JvmField
    var state = FormatSdCardState.IDLE

    private var formatting: Disposable? = null

    override fun attachView(view: FormatSdCardView) {
        super.attachView(view)
        when (state) {
            FormatSdCardState.IDLE -> format()
            FormatSdCardState.IN_PROGRESS -> view.setInProgress(true)
            FormatSdCardState.SUCCESS -> view.showSuccess()
            FormatSdCardState.ERROR -> view.showError()
        }
    }

    /** Formats the card; the screen shows the progress, then the outcome. */
    fun format() {
        state = FormatSdCardState.IN_PROGRESS
        sendToView { it.setInProgress(true) }
        // With no camera connected the lookup throws, and formatting fails like a refused one.
        formatting = Completable.defer { CameraConnections.getConnectionService(connection).mediaService!!.formatStorage(CameraStorage.SD_CARD) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                state = FormatSdCardState.SUCCESS
                sendToView { it.showSuccess() }
            }, { error ->
                AppLogger.e(error, "Formatting the SD card failed")
                state = FormatSdCardState.ERROR
                sendToView { it.showError() }
            })
    }

    override fun unsubscribe() {
        formatting?.dispose()
    }
}
