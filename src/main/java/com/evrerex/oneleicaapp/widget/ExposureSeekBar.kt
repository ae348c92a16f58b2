package com.evrerex.oneleicaapp.widget

import databinding.ExposureViewBinding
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
import app.util2.DensityUtil
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.evrerex.oneleicaapp.R
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue

class ExposureSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var onValueChanged: ((ManualValueSetting) -> Unit)? = null
    var seekData: ExposureSeekData? = null
        set(data) {
            field = data
            // Assigning null keeps the previously shown state. Only non-null data redraws the
            // controls.
            data?.let { setData(it) }
        }
    private val binding: ExposureViewBinding
    /**
     * mutableMapOf keeps insertion order, so a key's position in this map is its seek bar index.
     */
    private val valueMap = mutableMapOf<SettingValue, SettingValueRes>()

    init {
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
                    if (on) {
                        // Requires seekData to be set before a toggle. Setting isChecked in
                        // setAutoMode also fires this listener when the state changes.
                        onValueChanged?.invoke(ManualValueSetting(seekData?.settingType!!, AutoValue))
                    } else {
                        // Turning auto off resends the current value only if it is a ManualValue.
                        // Otherwise nothing is sent.
                        onValueChanged?.invoke(ManualValueSetting(
                                seekData?.settingType!!,
                                seekData?.currentValue!! as? ManualValue ?: return@setOnCheckedChangeListener))
                    }
                }
                // Toggling here goes through the checked-change listener above, which reports the
                // new value.
                setOnClickListener { isChecked = !isChecked }
            }

            autoLockButton.apply {
                setOnCheckedChangeListener { _, on -> onValueChanged?.invoke(ManualValueSetting(seekData?.settingType!!, AutoLockValue(on))) }
                setOnClickListener { isChecked = !isChecked }
            }

            seekBar.apply {
                val horizontalPadding = DensityUtil.dpToPx(4f).toInt()
                setPadding(horizontalPadding, 0, horizontalPadding, 0)

                // The thumb position is truncated to an index into valueMap keys, so it must stay
                // within 0..size-1.
                setOnThumbPositionChanged {
                    if (!autoButton.isChecked) {
                        val settingType = seekData?.settingType ?: return@setOnThumbPositionChanged
                        onValueChanged?.invoke(ManualValueSetting(
                                settingType,
                                valueMap.keys.elementAt(it.toInt())
                        ))
                    }
                }

                // The label is hidden while auto is checked, so it never shows a manual value
                // then.
                setOnSeekBarRangedChangeListener { _, _, progress ->
                    if (!autoButton.isChecked) {
                        label.text = resolveLabel(valueMap.values.elementAt(progress.toInt()))
                        label.visibility = VISIBLE
                    } else {
                        label.visibility = INVISIBLE
                    }
                }
            }
        }
    }

    private fun setData(exposureSeekData: ExposureSeekData) {
        setAutoMode(exposureSeekData.autoMode)
        setAutoLockMode(exposureSeekData.autoLockMode)
        // The bar is enabled only when neither auto nor auto lock is checked.
        setSeekbarEnabling(exposureSeekData)

        val map = when (exposureSeekData.settingType) {
            SettingType.APERTURE -> SettingOptions.apertureOptions
            SettingType.EXPOSURE_TIME -> SettingOptions.exposureTimeOptions
            SettingType.EXPOSURE_COMPENSATION -> SettingOptions.exposureCompensationOptions
            SettingType.SENSITIVITY -> SettingOptions.sensitivityOptions
            else -> mapOf()
        }
                .filter { (value, _) -> value in exposureSeekData.allValues }
        valueMap.apply {
            clear()
            putAll(map)
        }

        if (valueMap.isNotEmpty()) {
            // A current value not among the options selects index 0. Example: options f/2, f/2.8,
            // f/4 with current f/2.8 give index 1 and maxValue 2.
            val currentIndexValue = valueMap.keys.indexOf(exposureSeekData.currentValue)
                    .takeIf { it >= 0 } ?: 0

            binding.seekBar.apply {
                maxValue = (valueMap.size - 1).toFloat()
                setSelectedMaxValue(currentIndexValue)
                binding.label.text = resolveLabel(valueMap.values.elementAt(selectedMaxValue.toInt()))
            }
        }
    }

    fun resolveLabel(option: SettingValueRes): String = context.getString(option.label)

    private fun setAutoMode(autoMode: AutoMode) {
        val autoChecked = when (autoMode) {
            is EnabledFlag -> {
                binding.autoButton.apply {
                    isEnabled = true
                    visibility = VISIBLE
                    isChecked = autoMode.isChecked
                }
                autoMode.isChecked
            }

            is AutoModeUnavailable -> {
                binding.autoButton.apply {
                    isEnabled = false
                    visibility = GONE
                }
                false
            }
        }

        binding.autoButton.apply {
            // Unavailable counts as not auto, so the text stays off-white.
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

        binding.seekBar.isEnabled = !isAuto && !isAutoLock
    }
}
