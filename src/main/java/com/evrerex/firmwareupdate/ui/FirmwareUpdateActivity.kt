/*
 * Runs the firmware update screen. onCreate subscribes to several projections of the view model's
 * state stream; each projection drives a numbered UiStateObserver, the window title or the close
 * icon's enabled flag. User actions go out through the actions subject, which the view model
 * receives in attach at the end of onCreate. Result codes from the view model's events finish the
 * activity with a camera extra attached. onDestroy detaches the view model and drops every
 * subscription.
 */
package com.evrerex.firmwareupdate.ui

import base.BaseActivity
import databinding.ActivityFirmwareUpdateBinding
import firmwareactions.FirmwareUpdateAction
import firmware.Camera
import firmware.download.DownloadError
import firmwareui.CameraListView
import app.firmwareupdate.CanBeClosedPredicate
import app.firmwareupdate.DetailsAdapter
import app.firmwareupdate.FirmwareStateDiffCallback
import app.firmwareupdate.FirmwareUpdateViewModel
import firmwareui.StateFieldProjection
import app.firmwareupdate.StateFieldSelector
import app.firmwareupdate.UiStateObserver
import app.util2.WindowInsetsHelper
import androidx.activity.addCallback
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.PublishSubject
import logging.Logger

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log

import org.koin.android.ext.android.inject

class FirmwareUpdateActivity : BaseActivity() {

    companion object {
        /**
         * Used when the user backs out, so the caller sees a cancel but still receives the camera
         * extra.
         */
        const val RESULT_NONE = Activity.RESULT_CANCELED
    }

    /**
     * Created on first access without locking, so it is only safe to touch from one thread.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityFirmwareUpdateBinding.inflate(layoutInflater)
    }
    val adapter by lazy { DetailsAdapter(FirmwareStateDiffCallback(1)) }
    val viewModel: FirmwareUpdateViewModel by inject()
    val logger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Logger() }
    val disposables = CompositeDisposable()

    /**
     * A PublishSubject keeps no history, so actions sent before the view model subscribes are
     * dropped.
     */
    val actions: PublishSubject<FirmwareUpdateAction> = PublishSubject.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        log("On create activity", Log.VERBOSE)

        // Reading binding here inflates the layout before super.onCreate runs.
        WindowInsetsHelper.applySystemBarPadding(binding.root)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Replaces the default back behaviour so a result intent is always set.
        onBackPressedDispatcher.addCallback(this) { finishWithResult(RESULT_NONE) }

        with(binding) {
            // Finishes without setResult, so the caller gets the default canceled result and no
            // extra. The icon is only enabled when the state says the screen can close.
            icon.setOnClickListener { finish() }
            list.apply {
                adapter = this@FirmwareUpdateActivity.adapter
                addItemDecoration(CameraListView(context))
                // With no animator, list updates redraw in place without change animations.
                itemAnimator = null
            }
        }
        // observeState emits on the main thread, so these subscriptions need no observeOn. The
        // firmware info before the search has no version and is not shown.
        disposables += viewModel.observeState()
            .map(StateFieldSelector.PROJECT_STATE)
            .distinctUntilChanged()
            .filter { info -> (info as firmware.FirmwareInfo).versionNumber.isNotEmpty() }
            .subscribe(UiStateObserver(this, 1))

        disposables.add(
            viewModel.observeState()
                .map(StateFieldSelector.PROJECT_UPDATE_COMPLETED)
                .distinctUntilChanged()
                .subscribe(UiStateObserver(this, 2))
        )

        // A completed update shows the done screen, which finishes with RESULT_OK.
        disposables.add(
            viewModel.observeState()
                .filter(CanBeClosedPredicate)
                .take(1)
                .subscribe(UiStateObserver(this, 3))
        )

        // The window title follows the state's type projection.
        disposables.add(
            viewModel.observeState()
                .map(StateFieldProjection.PROJECT_TYPE)
                .distinctUntilChanged()
                .subscribe { subtitle -> title = subtitle }
        )

        // The cast assumes this projection yields a Boolean and throws otherwise.
        disposables.add(
            viewModel.observeState()
                .map(StateFieldSelector.PROJECT_CAN_BE_CLOSED)
                .distinctUntilChanged()
                .subscribeBy(
                    onNext = { canBeClosed -> binding.icon.isEnabled = canBeClosed as Boolean },
                )
        )

        // Unlike the state stream, these events are moved to the main thread explicitly before
        // reaching the UI.
        disposables.add(
            viewModel.eventRelay
                .ofType(DownloadError::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UiStateObserver(this, 0))
        )

        disposables.add(
            viewModel.events
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { resultCode -> finishWithResult(resultCode) }
        )

        // Attaching last means every subscription above is already active when the view model
        // starts emitting. It passes the first configured locale.
        viewModel.attach(resources.configuration.locales[0], getCameraInfo(), actions)
    }

    override fun onDestroy() {
        log("On destroy activity", Log.VERBOSE)
        super.onDestroy()
        // Detaching before clearing lets the view model stop its work while the UI subscriptions
        // still exist.
        viewModel.onDetach()
        disposables.clear()
    }

    /**
     * The result reuses the input extra key. It carries the view model's currentAction if that is
     * non-null, otherwise the camera this activity was launched with.
     */
    fun finishWithResult(resultCode: Int) {
        val intent = Intent(this, FirmwareUpdateActivity::class.java).apply {
            putExtra(
                /* name = */ "com.evrerex.firmwareupdate.ui.camerainfo",
                /* value = */ viewModel.currentAction ?: getCameraInfo(),
            )
        }
        setResult(resultCode, intent)
        finish()
    }

    fun getCameraInfo(): Camera {
        // API 33 and later use the type-checked overload. Older versions cast, giving null on a
        // type mismatch.
        val cameraInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getSerializableExtra("com.evrerex.firmwareupdate.ui.camerainfo", Camera::class.java)
        else
            intent.getSerializableExtra("com.evrerex.firmwareupdate.ui.camerainfo") as? Camera
        // Throws if the extra is missing or is not a Camera, so the activity must be launched with
        // one.
        return cameraInfo!!
    }

    fun dispatchAction(action: FirmwareUpdateAction) {
        actions.onNext(action)
    }

    @JvmOverloads
    fun log(message: String, priority: Int = Log.INFO) {
        logger.log(priority, "FirmwareUpdateActivity", message, null)
    }

}
