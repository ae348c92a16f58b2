package com.evrerex.firmwareupdate.ui

import base.BaseActivity
import databinding.ActivityFirmwareUpdateBinding
import disposables.CompositeDisposableHolder
import firmwareactions.FirmwareUpdateAction
import firmware.Camera
import firmwareui.CameraListView
import app.firmwareupdate.DetailsAdapter
import app.firmwareupdate.FirmwareUpdateViewModel
import firmwareui.StateFieldProjection
import app.firmwareupdate.StateFieldSelector
import helpers.BackPressedHelper
import helpers.applyTopBottomInsetsAndPadding
import logging.Logger
import rxextensions.plusAssign
import rxextensions.subscribeWith
import schedulers.SchedulersProvider
import subjects.ActionsSubject

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log

import org.koin.android.ext.android.inject

class FirmwareUpdateActivity : BaseActivity() {

    companion object {
        const val RESULT_NONE = Activity.RESULT_CANCELED
    }

    val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityFirmwareUpdateBinding.inflate(layoutInflater)
    }
    val adapter by lazy { DetailsAdapter() }
    val viewModel: FirmwareUpdateViewModel by inject()
    val logger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Logger() }
    val disposables = CompositeDisposableHolder()

    val actions = ActionsSubject()

    override fun onCreate(savedInstanceState: Bundle?) {
        log("On create activity", Log.VERBOSE)

        applyTopBottomInsetsAndPadding(binding.root)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Back navigation returns RESULT_NONE (canceled), but unlike a bare finish() it still
        // sends the camera extra back to the caller.
        BackPressedHelper.addCallback(
            dispatcher = onBackPressedDispatcher,
            lifecycleOwner = this,
            callback = { finishWithResult(RESULT_NONE) },
        )

        with(binding) {
            // Finishes without setResult, so the caller gets RESULT_CANCELED and no data intent.
            icon.setOnClickListener { finish() }
            list.apply {
                adapter = this@FirmwareUpdateActivity.adapter
                addItemDecoration(CameraListView(context))
                // Turned off so list updates redraw directly, without change animations.
                itemAnimator = null
            }
        }
        // These state subscriptions have no observeOn, so they run on whichever thread
        // observeState emits on.
        disposables += viewModel.observeState()
            .selectField(StateFieldSelector.PROJECT_STATE)
            .distinctUntilChanged()
            .subscribe { items -> adapter.submitList(items) }

        disposables.add(
            viewModel.observeState()
                .selectField(StateFieldSelector.PROJECT_UPDATE_COMPLETED)
                .distinctUntilChanged()
                .subscribe { updateCompleted -> if (updateCompleted) finishWithResult(Activity.RESULT_OK) }
        )

        disposables.add(
            viewModel.observeState()
                .project(StateFieldProjection.PROJECT_TYPE)
                .distinctUntilChanged()
                .subscribe { subtitle -> title = subtitle }
        )

        disposables.add(
            viewModel.observeState()
                .selectField(StateFieldSelector.PROJECT_CAN_BE_CLOSED)
                .distinctUntilChanged()
                .subscribeWith(
                    onNext = { canBeClosed -> binding.icon.isEnabled = canBeClosed },
                )
        )

        disposables.add(
            viewModel.events
                .observeOn(SchedulersProvider.mainThread())
                .subscribe { resultCode -> finishWithResult(resultCode) }
        )

        // Attaches only after the subscriptions above exist. getCameraInfo throws here if the
        // launch intent has no camera extra.
        viewModel.attach(resources.configuration.locales[0], getCameraInfo(), actions)
    }

    override fun onDestroy() {
        log("On destroy activity", Log.VERBOSE)
        super.onDestroy()
        // Detaches the view model before clearing the subscriptions to it.
        viewModel.onDetach()
        disposables.clear()
    }

    /**
     * Uses the same extra key that getCameraInfo reads. It prefers viewModel.currentAction and
     * falls back to the launch camera.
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

    /**
     * Throws NullPointerException through !! when the extra is missing or is not a Camera. API 33
     * and later use the type-checked overload.
     */
    fun getCameraInfo(): Camera {
        val cameraInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getSerializableExtra("com.evrerex.firmwareupdate.ui.camerainfo", Camera::class.java)
        else
            intent.getSerializableExtra("com.evrerex.firmwareupdate.ui.camerainfo") as? Camera
        return cameraInfo!!
    }

    fun sendAction(action: FirmwareUpdateAction) {
        // Actions go into the subject that was handed to the view model in attach.
        actions.onNext(action)
    }

    fun log(message: String, priority: Int) {
        logger.log(priority, "FirmwareUpdateActivity", message, null)
    }

}
