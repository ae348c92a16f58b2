/*
 * Feeds the header its state while a view is attached. Two connection sources are merged into one
 * connected flag by ActiveConnectionFilter, and each new flag restarts a watch on the saved
 * connections. Every resulting pair is handed, on the main thread, to the fragment's showTitle.
 * attachView stores the one subscription, and detachView disposes it.
 */
package app.main.header

import app.base.AuthorizationResponse
import app.base.BasePresenter
import app.camera.connection.ClassicBluetoothConnector
import app.camera.connection.ConnectionStateSource
import app.camera.connection.ConnectionRepository
import app.settings.SettingsPreferences
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.rx3.asFlowable
import logging.AppLogger

class MainHeaderPresenter(
    private val interactor: ConnectionStateSource,
    private val navigator: ClassicBluetoothConnector,
    private val settings: SettingsPreferences,
    private val cameraStore: ConnectionRepository
) : BasePresenter<AuthorizationResponse>() {
    private val scheduler: Scheduler = AndroidSchedulers.mainThread()
    private var subscription: Disposable? = null

    public override fun attachView(view: AuthorizationResponse) {
        super.attachView(view)
        // combineLatest emits only after both sources have produced a value. switchMap drops the
        // previous connections stream whenever the flag changes, so pairs from an old flag stop
        // arriving.
        subscription = Flowable.combineLatest(interactor.observeState().distinctUntilChanged(), navigator.activeConnection.asStateFlow().asFlowable(), ActiveConnectionFilter).switchMap { connected -> cameraStore.observeConnections().map { Pair(connected, it.isNotEmpty()) } }.observeOn(this.scheduler).subscribe({ pair ->
            // The pair is (connected, camera saved): the title follows the first, the new-Looks dot the second.
            val (connected, cameraSaved) = pair as Pair<*, *>
            sendToView { view -> (view as MainHeaderFragment).showTitle(connected as Boolean, cameraSaved as Boolean) }
        }, { AppLogger.error(it, "Failed to load recent connections!") })
    }

    public override fun detachView() {
        super.detachView()
        this.subscription?.dispose()
    }
}
