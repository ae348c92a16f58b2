/*
 * A FrameLayout control for one camera exposure setting (aperture, exposure time, exposure
 * compensation or sensitivity), built from a stepped seek bar, an auto toggle and an auto-lock
 * toggle. Assigning seekData pushes camera state into the views: toggle visibility and checked
 * state, seek bar enablement, and valueMap, the options the camera allows in SettingOptions order.
 * User input leaves only through onValueChanged as an AutoModeSetting, an AutoLockModeSetting or a
 * ManualValueSetting. The slider works on integer indexes into valueMap, so the map's order is
 * what ties a thumb position to a camera value.
 */
package com.evrerex.oneleicaapp.widget

import databinding.ExposureViewBinding
import app.exposure.AutoLockModeSetting
import app.exposure.AutoModeSetting
import app.camera.settings3.SettingOptions
import app.camera.settings3.SettingValueRes
import app.exposure.AutoLockMode
import app.exposure.AutoLockUnavailable
import app.exposure.AutoMode
import app.exposure.AutoModeUnavailable
import app.exposure.EnabledFlag
import app.exposure.EnabledTrue
import app.exposure.ExposureSeekData
import app.exposure.ManualValueSetting
import app.exposure.SettingChange
import app.gallery.OnSeekBarRangedChangeListener
import app.util2.DensityUtil
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.evrerex.oneleicaapp.R
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue

class ExposureSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * The only output channel; while it is null, user changes are dropped.
     */
    var onValueChanged: ((SettingChange) -> Unit)? = null
    var seekData: ExposureSeekData? = null
        set(data) {
            field = data
            data?.let { setData(it) }
        }
    private val binding: ExposureViewBinding
    /**
     * mutableMapOf keeps insertion order, so index i on the slider equals position i in this map,
     * and keys.elementAt(i) recovers the value.
     */
    private val valueMap = mutableMapOf<SettingValue, SettingValueRes>()

    init {
        // Inflated without attaching and then added by hand, so the binding is bound to exactly
        // this root view.
        val baseView = LayoutInflater.from(context).inflate(R.layout.view_exposure_seek_bar, this, false)
        addView(baseView)
        binding = ExposureViewBinding.bind(baseView)
        with(binding) {
            label.apply {
                setLetterSpacing(-0.05f)
                visibility = INVISIBLE
            }

            autoButton.apply {
                textOff = "A"
                textOn = "A"
                setOnCheckedChangeListener { _, on ->
                    // Requires seekData to be set before a toggle. Setting isChecked in setAutoMode
                    // also fires this listener when the state changes. Turning auto off lets the
                    // camera's current value be fetched again.
                    onValueChanged?.invoke(AutoModeSetting(seekData?.settingType!!, on))
                }
                // A click toggles the button itself, through the checked-change listener above.
            }

            autoLockButton.apply {
                // Same seekData precondition as the auto button; setting isChecked in
                // setAutoLockMode also fires this listener.
                setOnCheckedChangeListener { _, on -> onValueChanged?.invoke(AutoLockModeSetting(seekData?.settingType!!, on)) }
            }

            seekBar.apply {
                val horizontalPadding = DensityUtil.dpToPx(4f).toInt()
                setPadding(horizontalPadding, 0, horizontalPadding, 0)

                // Sends values only in manual mode. The float thumb position is truncated to an
                // index: with 5 options maxValue is 4, and selectedMaxValue 2.0 sends the third
                // key.
                onThumbPositionChanged = setOnThumbPositionChanged@{ _, _ ->
                    if (!autoButton.isChecked) {
                        val settingType = seekData?.settingType ?: return@setOnThumbPositionChanged
                        // Prevents elementAt from throwing before any options have been loaded.
                        if (valueMap.isEmpty()) return@setOnThumbPositionChanged
                        onValueChanged?.invoke(ManualValueSetting(
                                settingType,
                                valueMap.keys.elementAt(selectedMaxValue.toInt())
                        ))
                    }
                }

                onSeekBarRangedChangeListener = object : OnSeekBarRangedChangeListener {
                    override fun onTouchStarted() = Unit

                    override fun onTouchReleased(minValue: Float, maxValue: Float) = Unit

                    // progress is the float index into valueMap, used to preview the label while
                    // dragging. In auto mode, or with no options, the label stays hidden.
                    override fun onDragValueChange(minValue: Float, progress: Float) {
                    if (!autoButton.isChecked && valueMap.isNotEmpty()) {
                        label.text = resolveLabel(valueMap.values.elementAt(progress.toInt()))
                        label.visibility = VISIBLE
                    } else {
                        label.visibility = INVISIBLE
                    }
                    }
                }
            }
        }
    }

    /**
     * Toggles are updated first. Their isChecked changes can emit AutoModeSetting or
     * AutoLockModeSetting before the options are rebuilt.
     */
    private fun setData(exposureSeekData: ExposureSeekData) {
        setAutoMode(exposureSeekData.autoMode)
        setAutoLockMode(exposureSeekData.autoLockMode)
        setSeekbarEnabling(exposureSeekData)

        // Unsupported types give an empty map. The filter keeps only the options listed in
        // allValues, still in SettingOptions order.
        val map = when (exposureSeekData.settingType) {
            SettingType.APERTURE -> SettingOptions.apertureOptions
            SettingType.EXPOSURE_TIME -> SettingOptions.exposureTimeOptions
            SettingType.EXPOSURE_COMPENSATION -> SettingOptions.exposureCompensationOptions
            SettingType.SENSITIVITY -> SettingOptions.sensitivityOptions
            else -> mapOf()
        }
                .filter { (value, _) -> value in exposureSeekData.allValues }
        // Replaces the contents in place, so listeners that hold valueMap see the new options.
        valueMap.apply {
            clear()
            putAll(map)
        }

        // With no options, the slider range and label keep their previous values.
        if (valueMap.isNotEmpty()) {
            // A current value that is not among the options falls back to index 0. With options
            // [a, b, c], current b gives 1 and an unknown value gives 0.
            val currentIndexValue = valueMap.keys.indexOf(exposureSeekData.currentValue)
                    .takeIf { it >= 0 } ?: 0

            binding.seekBar.apply {
                // The range is 0 to the last index, so 5 options give 0..4.
                maxValue = (valueMap.size - 1).toFloat()
                selectedMaxValue = currentIndexValue.toFloat()
                binding.label.text = resolveLabel(valueMap.values.elementAt(selectedMaxValue.toInt()))
            }
        }
    }

    /**
     * option.label is passed to getString as a string resource ID.
     */
    fun resolveLabel(option: SettingValueRes): String = context.getString(option.label)

    private fun setAutoMode(autoMode: AutoMode) {
        val autoChecked = when (autoMode) {
            is EnabledFlag -> {
                binding.autoButton.apply {
                    isEnabled = true
                    visibility = VISIBLE
                    // A change in checked state here fires the auto listener, which emits an
                    // AutoModeSetting.
                    isChecked = autoMode.isChecked
                }
                autoMode.isChecked
            }

            // AutoModeUnavailable: EnabledFlag is Java, so Kotlin can't seal AutoMode over both.
            else -> {
                binding.autoButton.apply {
                    isEnabled = false
                    visibility = GONE
                }
                false
            }
        }

        // Orange only when auto is available and checked; an unavailable toggle also gets
        // off-white.
        binding.autoButton.apply {
            setTextColor(resources.getColor(
                    when (autoChecked) {
                        true -> R.color.app_alfa_orange
                        false -> R.color.app_off_white
                    },
                    null
            ))
        }
    }

    private fun setAutoLockMode(autoLockMode: AutoLockMode) {
        // Used as a statement, so AutoLockMode types other than these two leave the button
        // untouched.
        when (autoLockMode) {
            is EnabledTrue -> {
                binding.autoLockButton.apply {
                    isEnabled = true
                    visibility = VISIBLE
                    isChecked = autoLockMode.isChecked
                }
            }

            is AutoLockUnavailable -> {
                binding.autoLockButton.apply {
                    isEnabled = false
                    visibility = GONE
                }
            }
        }
    }

    private fun setSeekbarEnabling(exposureSeekData: ExposureSeekData) {
        val autoMode = exposureSeekData.autoMode
        val isAuto = autoMode is EnabledFlag && autoMode.isChecked

        val autoLockMode = exposureSeekData.autoLockMode
        val isAutoLock = autoLockMode is EnabledTrue && autoLockMode.isChecked

        // The slider is disabled if either toggle is available and checked. For example, auto
        // unavailable with auto-lock checked still disables it.
        binding.seekBar.isEnabled = !isAuto && !isAutoLock
    }
}
