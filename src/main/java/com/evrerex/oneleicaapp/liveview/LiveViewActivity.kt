/*
 * Runs the camera live-view screen by wiring its buttons, touch focus, zoom menu and exposure
 * panel to a LiveViewPresenter, which does the actual work. onResume keeps the screen awake and
 * starts live view, and onPause stops it. Volume and camera keys become synthetic touches on the
 * shutter button, unless the shutter is blocked. Four exposure toggles each open the seek bar for
 * one setting through the presenter. Hiding the seek bar clears it and shows the zoom menu and
 * bottom bar again. Public methods such as setStatusMessage, animateProgress and
 * setManualExposureMode update the views for callers outside the activity.
 */
package com.evrerex.oneleicaapp.liveview

import app.base.BaseActivity
import app.camera.settings3.CaptureModeProvider
import app.camera.settings3.SelfTimerSetting
import app.camera.settings3.UnknownMode
import app.camera.settings3.VideoMode
import com.evrerex.oneleicaapp.R
import databinding.LiveViewBinding
import events.EventDispatch
import app.gallery.ExposureOption
import app.gallery.NoData
import liveview.CaptureMode
import app.liveview.FinishableScreen
import app.liveview.LiveViewViewModel
import app.liveview.LiveViewZoomContent
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.liveview.LiveViewPresenter
import app.liveview.TabSelectionListener
import logging.AppLogger
import util.HapticFeedback
import app.util2.WindowInsetsHelper
import androidx.fragment.app.DialogFragment
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.animation.ObjectAnimator
import android.view.animation.LinearInterpolator
import androidx.activity.addCallback
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import org.koin.android.ext.android.get
import net.grandcentrix.libleica.SettingType

class LiveViewActivity : BaseActivity(), FinishableScreen {

    /**
     * Inflated on first access, which happens in onCreate even before super.onCreate runs.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { LiveViewBinding.inflate(layoutInflater) }

    // The presenter outlives a recreation in the activity's presenter holder.
    val presenter: LiveViewPresenter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { presenterHolder.presenter as LiveViewPresenter }

    /**
     * Builds the presenter from six Koin-resolved dependencies, and the presenter property casts
     * the holder's instance back to this type.
     */
    override fun providePresenter() = LiveViewPresenter(get(), get(), get(), get(), get(), get())

    private val unusedLazy by lazy(LazyThreadSafetyMode.NONE) { LazyBroadcastReceiver(this) }

    var uiController: DialogFragment? = null

    /**
     * Compose state that starts as true, so hardware keys trigger nothing until something sets
     * isShutterBlocked to false.
     */
    private val shutterBlockedState = mutableStateOf(true)

    /** Switches the capture mode from the capture-mode tabs. */
    val callback = TabSelectionListener(this, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is applied to the inflated root before super.onCreate and before the root
        // becomes the content view.
        WindowInsetsHelper.applyEdgeToEdge(this, binding.root, false)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // shutter / record button
        binding.shutterButton.onShutterPressed = { presenter.onShutterPressed() }
        binding.shutterButton.onShutterReleased = { presenter.onShutterReleased() }

        // ok button
        binding.okView.setOnClickListener {
            presenter.backToLiveView()
        }
        // gallery button
        binding.galleryButton.setOnClickListener {
            presenter.openGallery()
        }

        binding.settingsButton.setOnClickListener {
            presenter.showSettingsDialogFragment()
        }

        // touch to focus
        binding.focusView.onTouchFocus = { point -> presenter.onTouchFocus(point) }
        binding.focusView.onCloseFocus = { presenter.closeTouchFocus() }
        binding.shortBlackoutView.visibility = View.GONE

        // recButton, zoomMenu and zoomComposeView are nullable bindings, so layouts without them
        // skip these calls.
        binding.recButton?.setOnClickListener {
            presenter.toggleCaptureVideo()
        }

        binding.timerBtn.setOnClickListener {
            // Exposure compensation is turned off before the self-timer settings dialog opens.
            presenter.deactivateExposureCompensation()
            presenter.initSettingsDialog(SelfTimerSetting::class.java)
        }

        binding.zoomMenu?.onItemSelected = { zoomFactor ->
            presenter.changeZoomFactor(zoomFactor)
        }

        binding.zoomComposeView?.setContent { LiveViewZoomContent(this, binding) }

        if (savedInstanceState != null) {
            // Restores the flag and mirrors it into the focus view, so touch focus comes back in
            // the same state after recreation.
            showFocusClosedIcon = savedInstanceState.getBoolean(BUNDLE_SHOW_FOCUS_CLOSED_ICON)
            binding.focusView.touchFocusIsEnabled = showFocusClosedIcon
        }

        // Each of the four controls works the same way: toggling it shows or hides the seek bar
        // for its setting, and a double tap resets that setting with a short vibration.
        exposureEditorIso = binding.exposureEditPanel.addExposureControl(
            R.string.live_view_exposure_iso, NoData.INSTANCE
        )
        exposureEditorIso.callback = { isChecked -> updateSettingSeekBar(SettingType.SENSITIVITY, isChecked) }
        exposureEditorIso.button.onDoubleTapListener = {
            resetSetting(SettingType.SENSITIVITY)
        }
        exposureEditorF =
            binding.exposureEditPanel.addExposureControl(R.string.live_view_exposure_f, NoData.INSTANCE)
        exposureEditorF.callback = { isChecked -> updateSettingSeekBar(SettingType.APERTURE, isChecked) }
        exposureEditorF.button.onDoubleTapListener = {
            resetSetting(SettingType.APERTURE)
        }
        exposureEditorS =
            binding.exposureEditPanel.addExposureControl(R.string.live_view_exposure_s, NoData.INSTANCE)
        exposureEditorS.callback = { isChecked -> updateSettingSeekBar(SettingType.EXPOSURE_TIME, isChecked) }
        exposureEditorS.button.onDoubleTapListener = {
            resetSetting(SettingType.EXPOSURE_TIME)
        }
        exposureEditorEV =
            binding.exposureEditPanel.addExposureControl(R.string.live_view_exposure_ev, NoData.INSTANCE)
        exposureEditorEV.callback = { isChecked -> updateSettingSeekBar(SettingType.EXPOSURE_COMPENSATION, isChecked) }
        exposureEditorEV.button.onDoubleTapListener = {
            resetSetting(SettingType.EXPOSURE_COMPENSATION)
        }
        // A fifth mode control is added but its view is hidden at once; its view is found by the
        // control's index in the panel's items.
        binding.exposureEditPanel.addExposureControl(R.string.live_view_exposure_mode, NoData.INSTANCE)
            .apply {
                panel.getChildAt(panel.items.indexOf(this)).isGone = true
            }

        // Back presses go to the presenter, and the callback is bound to this activity's
        // lifecycle.
        onBackPressedDispatcher.addCallback(this) { presenter.onBackPressed() }
    }

    var showFocusClosedIcon = false

    /** The optical zoom's view model, from Koin. */
    val stateModelLazy: Lazy<LiveViewViewModel> = viewModel()

    /** Shows the presenter's state again in full. */
    fun refresh() {
        // The result of applyState is stored back into presenter.state.
        presenter.state = presenter.applyState(presenter.state, true)
    }

    /**
     * The three keys are always consumed, even while the shutter is blocked, so they never change
     * the volume. Only the first key event (repeatCount 0) presses the shutter, so holding a key
     * does not press it again. The synthetic touch sits at (0, 0) with an event time 100 ms after
     * the down time.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent) = when (keyCode) {
        KeyEvent.KEYCODE_VOLUME_UP,
        KeyEvent.KEYCODE_CAMERA,
        KeyEvent.KEYCODE_VOLUME_DOWN ->
            true.also {
                if (!isShutterBlocked && event.repeatCount == 0) {
                    binding.shutterButton.dispatchTouchEvent(
                        MotionEvent.obtain(
                            SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis() + 100,
                            MotionEvent.ACTION_DOWN, 0f, 0f, 0
                        )
                    )
                }
            }

        else -> super.onKeyDown(keyCode, event)
    }

    /**
     * Mirrors onKeyDown with ACTION_UP, so the shutter button sees a full press and release.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent) = when (keyCode) {
        KeyEvent.KEYCODE_VOLUME_UP,
        KeyEvent.KEYCODE_CAMERA,
        KeyEvent.KEYCODE_VOLUME_DOWN ->
            true.also {
                if (!isShutterBlocked && event.repeatCount == 0) {
                    binding.shutterButton.dispatchTouchEvent(
                        MotionEvent.obtain(
                            SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis() + 100,
                            MotionEvent.ACTION_UP, 0f, 0f, 0
                        )
                    )
                }
            }

        else -> super.onKeyUp(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // isChangingConfigurations lets the presenter tell a rotation apart from really leaving
        // the screen.
        presenter.stopLiveView(isChangingConfigurations)
    }

    override fun onResume() {
        super.onResume()

        // A finishing activity returns early, so it neither starts live view nor hides the system
        // bars.
        if (isFinishing) {
            AppLogger.log("Activity is finishing - STOP")
            return
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            presenter.startLiveView()
        }
        // The controller picks its implementation by API level.
        val windowHelper = WindowInsetsControllerCompat(window, binding.focusView)
        windowHelper.hide(WindowInsetsCompat.Type.systemBars())
        // The bars stay hidden and only show for a moment when the user swipes.
        windowHelper.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(BUNDLE_SHOW_FOCUS_CLOSED_ICON, showFocusClosedIcon)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Hides the bars again on every gain of focus, the same way onResume does.
        if (hasFocus) {
            val windowHelper = WindowInsetsControllerCompat(window, binding.focusView)
            windowHelper.hide(WindowInsetsCompat.Type.systemBars())
            windowHelper.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    /**
     * Animates the bar from its current progress to the target, linearly over 500 ms. Auto-cancel
     * stops any running animator on the same property, so quick successive calls do not fight each
     * other.
     */
    fun animateProgress(progress: Int) {
        ObjectAnimator.ofInt(binding.statusProgress, "progress", progress)
            .apply {
                duration = 500
                interpolator = LinearInterpolator()
                setAutoCancel(true)
                start()
            }
    }

    var pendingFlag = false

    /**
     * UnknownMode is ignored. Otherwise VideoMode maps to VIDEO, SelfTimerSetting to SELF_TIMER
     * and anything else to PHOTO, and the result is posted 100 ms later, only when the layout has
     * the indicator.
     */
    fun showRecordingState(recordingState: CaptureModeProvider) {
        if (recordingState == UnknownMode.INSTANCE) return

        binding.recordingIndicatorRec?.let { indicator ->
            indicator.postDelayed(
                EventDispatch(2, indicator, when (recordingState) {
                    is VideoMode -> CaptureMode.VIDEO
                    is SelfTimerSetting -> CaptureMode.SELF_TIMER
                    else -> CaptureMode.PHOTO
                }),
                100
            )
        }
    }

    fun setRecordingIndicatorVisible(mode: Boolean) {
        // Invisible rather than gone, so the indicator keeps its layout space.
        binding.recordingIndicatorRec?.isInvisible = !mode

    }

    fun setStatusMessage(message: String?) {
        // Null and "" are treated the same way: the text is set to "" and the label is hidden.
        val isMessageAvailable = !message.isNullOrEmpty()
        binding.statusMessage.text = if (isMessageAvailable) message else ""
        binding.statusMessage.isVisible = isMessageAvailable
    }

    fun updateSettingSeekBar(settingType: SettingType, isVisible: Boolean) {
        // A checked toggle asks the presenter to load the seek bar, while an unchecked one only
        // hides it locally.
        if (isVisible) {
            presenter.loadExposureSeekBar(settingType)
        } else {
            hideExposureSeekBar()
        }
    }

    fun resetSetting(settingType: SettingType) {
        presenter.resetSetting(settingType)
        HapticFeedback.vibrate(this, 20L)
    }

    /**
     * Backed by Compose state, so composables that read it recompose when it changes.
     */
    var isShutterBlocked by shutterBlockedState

    /**
     * Turning manual exposure on unchecks every editor and collapses the zoom menu if it is
     * unlocked. Turning it off only re-enables the gallery button and does not expand the menu
     * again.
     */
    fun setManualExposureMode(isEnabled: Boolean) {
        if (isEnabled) {
            uncheckAllExposureEditors()
            binding.zoomMenu?.setExpandedIfUnlocked(false)
        }

        binding.galleryButton.isEnabled = !isEnabled
    }

    fun hideExposureSeekBar() {
        // The data and listener are cleared before hiding, so an old onValueChanged cannot fire
        // for a closed control.
        binding.exposureSeekBar.seekData = null
        binding.exposureSeekBar.onValueChanged = null
        binding.exposureSeekBar.isGone = true

        binding.zoomMenu?.isVisible = true

        binding.bottomBar?.isVisible = true
    }

    /**
     * Assigned in onCreate, and reading one before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var exposureEditorIso: ExposureOption
    lateinit var exposureEditorF: ExposureOption
    lateinit var exposureEditorS: ExposureOption
    lateinit var exposureEditorEV: ExposureOption

    fun uncheckAllExposureEditors() {
        // Unchecks every control that getAll returns, then hides the seek bar even if none of them
        // was checked.
        binding.exposureEditPanel.getAll().forEach { it.button.isChecked = false }
        hideExposureSeekBar()
    }

    companion object {
        const val ZERO_FLAG = 0
        /**
         * Bundle key under which showFocusClosedIcon survives recreation.
         */
        private const val BUNDLE_SHOW_FOCUS_CLOSED_ICON = "bundle_show_focus_closed_icon"
    }
}
