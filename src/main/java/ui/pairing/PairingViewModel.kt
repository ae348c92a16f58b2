/*
 * Presenter for the progress dialog. While the dialog is attached, it watches the download
 * manager's item state for the current address, once. Dismissing cancels all downloads with a
 * disconnect reason.
 */
package ui.pairing

import app.camera.connection.UiActionConsumer
import app.download.media.CancelReason
import app.download.media.MediaDownloadManager
import app.dialog.NotificationSink
import app.notification.RegistrationResponse
import app.base.BasePresenter
import app.presenter.PresenterView
import app.rx.onlyOnce
import io.reactivex.rxjava3.disposables.Disposable

class PairingViewModel(
    private val controller: MediaDownloadManager
) : BasePresenter(), NotificationSink {

    var connectionJob: Disposable? = null
    /**
     * This must be set before attachView, because the state observation is built from it. The
     * dialog sets it when it provides the presenter.
     */
    var address: String = ""

    override fun handle(response: RegistrationResponse) {
        // Nothing to do here.
    }

    override fun dismiss() {
        controller.cancelAll(CancelReason.Disconnect)
    }

    override fun attachView(view: PresenterView) {
        val dialog = view as ProgressDialogFragment
        super.attachView(dialog)
        // Any earlier observation is disposed, so reattaching leaves only one active.
        connectionJob?.dispose()
        connectionJob = controller.observeItemState(address).onlyOnce().subscribe(
            UiActionConsumer(18, this)
        )
    }

    override fun detachView() {
        super.detachView()
        connectionJob?.dispose()
    }
}
