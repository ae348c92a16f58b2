/*
 * Turns camera setting results into CameraSetting items for display, each with a current value, a
 * drawable, labels and a sorted list of choices. buildSettingItems builds the combined lens
 * detection and self-timer items, then builds every other type through buildItem, which calls
 * getAvailableValues for the choices. Labels and icons come from findValueMapping. Both
 * findValueMapping and getSettingTitle read the camera model from the provider's current session,
 * so the same input can map differently for different models. A value that cannot be labelled is
 * dropped from a list or makes its item null.
 */
package app.camera.settings3

import androidx.annotation.StringRes
import com.evrerex.oneleicaapp.R
import app.camera.connection.ConnectionStateSource
import app.camera.util.LensUtils
import net.grandcentrix.libleica.CameraModel
import settings.CameraIcons
import app.camera.settings3.SettingOptions.dngResolutionOptions
import app.camera.settings3.SettingOptions.imageResolutionOptions
import app.camera.settings3.SettingOptions.settingValueLabels
import logging.AppLogger
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue

class SettingsMapper(val provider: ConnectionStateSource) {
    /**
     * Removes the values listed in filter, labels the rest and marks a value selected when it
     * equals the current value. For example, values [A, B, C] with filter [B] and current value C
     * give entries for A and C, with only C selected, provided both have labels. The result is
     * ordered by SettingValueComparator for this setting type, not in the camera's order.
     */
    fun getAvailableValues(
        settingResultType: SettingResultType,
        filter: List<SettingValue>
    ): List<CameraSettingValue> {

        val values = settingResultType.settingResult.values
        val filteredValues = values.filterNot { it.value in filter }

        val mapped = filteredValues.asSequence().mapNotNull { settingValueInfo ->
            when (settingResultType.settingType) {
                // Self-timer-enabled values get fixed labels and no icon. Only
                // SELFTIMER_ENABLED_OFF reads as off, and any other value reads as on.
                SettingType.SELF_TIMER_ENABLED -> {
                    val label = when (settingValueInfo.value) {
                        SettingValue.SELFTIMER_ENABLED_OFF -> R.string.SettingsView_valueSelfTimerEnabledOff
                        else -> R.string.SettingsView_valueSelfTimerEnabledOn
                    }
                    CameraSettingValue(settingValueInfo.value, CameraIcons.NONE, label, settingValueInfo.value == settingResultType.settingResult.currentValue)
                }
                else -> {
                    // A value with no mapping, or with a mapping that has no label, is left out of
                    // the list.
                    val mapping = findValueMapping(settingValueInfo.value) ?: return@mapNotNull null
                    val icon = mapping.icon
                    val label = mapping.label ?: return@mapNotNull null

                    // A missing icon falls back to `CameraIcons.NONE`, so the item still appears.
                    val drawable = if (icon != null) IconDrawable(icon) else CameraIcons.NONE

                    CameraSettingValue(settingValueInfo.value, drawable, label, settingValueInfo.value == settingResultType.settingResult.currentValue)
                }
            }
        }

        return mapped.sortedWith(SettingValueComparator(settingResultType.settingType)).toList()
    }

    /**
     * Returns null, after logging, when the current value has no label. The filter only narrows
     * the choices, so the current value is still shown even if it is in the filter.
     */
    fun buildItem(settingResultType: SettingResultType, filter: List<SettingValue>): CameraSetting? {
        val settingType = settingResultType.settingType
        val settingResult = settingResultType.settingResult

        return when (settingType) {
            SettingType.IMAGE_RESOLUTION, SettingType.DNG_RESOLUTION -> {
                // Resolution labels come from their own tables and are drawn as text rather than
                // as icons.
                val imageResolutionMap = if (settingType == SettingType.DNG_RESOLUTION) dngResolutionOptions else imageResolutionOptions
                val res = imageResolutionMap[settingResult.currentValue]

                val title = res?.label
                if (title == null) {
                    AppLogger.log("settingValue ${settingResult.currentValue.name} is not mapped to imageResolution")
                    return null
                }

                val valueDrawable = TextDrawable(title)
                val valueTitle = title
                val currentSettingValue = settingResult.currentValue
                val availableValues = getAvailableValues(settingResultType, filter)
                CameraSetting(
                    currentSettingValue,
                    valueDrawable,
                    valueTitle,
                    availableValues,
                    settingType,
                    getSettingTitle(settingType),
                    settingResult.readOnly)
            }
            else -> {
                // A mapping that has a label but no icon still yields an item, drawn with
                // CameraIcons.NONE.
                val mapping = findValueMapping(settingResult.currentValue)

                val icon = mapping?.icon
                val title = mapping?.label
                if (title == null) {
                    AppLogger.log("settingValue ${settingResult.currentValue.name} is not mapped to valueDrawable")
                    return null
                }

                val valueDrawable = if (icon != null) {
                    IconDrawable(icon)
                } else {
                    CameraIcons.NONE
                }

                val valueTitle = title
                val currentSettingValue = settingResult.currentValue
                val getAvailableValues = getAvailableValues(settingResultType, filter)
                CameraSetting(
                    currentSettingValue,
                    valueDrawable,
                    valueTitle,
                    getAvailableValues,
                    settingType,
                    getSettingTitle(settingType),
                    settingResult.readOnly)
            }
        }
    }

    /**
     * Exposure time is the only type whose title depends on the camera model. Any type not listed
     * is logged and gets the unknown title.
     */
    @StringRes
    fun getSettingTitle(settingType: SettingType): Int {
        // The model is null when there is no session, which selects the generic shutter-speed
        // title.
        val cameraModel = provider.getSession()?.model

        return when (settingType) {
            SettingType.APERTURE -> R.string.SettingsView_titleAperture
            SettingType.SENSITIVITY -> R.string.SettingsView_titleIso
            SettingType.EXPOSURE_METERING -> R.string.SettingsView_titleExposureMeteringMode
            SettingType.EXPOSURE_TIME -> {
                when (cameraModel) {
                    CameraModel.LEICA_SL, CameraModel.LEICA_CL, CameraModel.LEICA_TL -> R.string.SettingsView_titleShutterSpeedNative
                    else -> R.string.SettingsView_titleShutterSpeed
                }
            }
            SettingType.IMAGE_RESOLUTION -> R.string.SettingsView_titleImageResolution
            SettingType.EXPOSURE_COMPENSATION -> R.string.SettingsView_titleExposureCompensation
            SettingType.FILE_FORMAT -> R.string.SettingsView_titleFileFormat
            SettingType.WHITE_BALANCE -> R.string.SettingsView_titleWhiteBalance
            SettingType.LENS_DETECTION -> R.string.SettingsView_titleObvaRen
            SettingType.SELF_TIMER -> R.string.SettingsView_titleSelfTimer
            SettingType.SELF_TIMER_ENABLED -> R.string.SettingsView_titleSelfTimer
            else -> {
                AppLogger.log("SettingType ${settingType.name} is not mapped to specific settingTitle")
                R.string.SettingsView_titleUnknown
            }
        }
    }

    /**
     * Picks a table by the connected model and falls back to settingValueLabels for values that
     * table lacks. A model table therefore only needs the entries it overrides. With no session
     * only the default table is used.
     */
    fun findValueMapping(value: SettingValue): SettingValueRes? {
        val cameraModel = provider.getSession()?.model

        // model-specific mappings fall back to the default mapping
        val map = when (cameraModel) {
            CameraModel.LEICA_SL, CameraModel.LEICA_CL -> SettingOptions.lazyWhiteBalanceOptions.value
            CameraModel.LEICA_TL -> SettingOptions.lazyFileFormatOptions.value
            CameraModel.LEICA_TL2 -> SettingOptions.lazyQualityOptions.value
            else -> settingValueLabels
        }
        return map[value] ?: settingValueLabels[value]
    }

    /**
     * Builds the combined items first, then the remaining types. Self-timer results are excluded
     * from the remaining types so they appear only in the combined item. Items that cannot be
     * built are skipped.
     */
    fun buildSettingItems(resultTypes: List<SettingResultType>, filter: List<SettingValue>): List<CameraSetting> {
        val obvaRenSetting = buildObvaRenItem(resultTypes)
        val selfTimerSetting = buildSelfTimerItem(resultTypes)

        val unsortedList = buildList {
            if (obvaRenSetting != null) {
                add(obvaRenSetting)
            }
            if (selfTimerSetting != null) {
                add(selfTimerSetting)
            }

            val filteredResultTypes = resultTypes.filterNot { it.settingType == SettingType.SELF_TIMER || it.settingType == SettingType.SELF_TIMER_ENABLED }
            val otherSettings = filteredResultTypes.mapNotNull { settingResultType -> buildItem(settingResultType, filter) }

            addAll(otherSettings)
        }

        // Orders by SettingType declaration order. The sort is stable, so items of equal type keep
        // their insertion order.
        return unsortedList.sortedWith(Comparator { c1, c2 -> Integer.compare(c1.type.ordinal, c2.type.ordinal) })
    }

    /**
     * Merges SELF_TIMER and SELF_TIMER_ENABLED into one item of type SELF_TIMER. Returns null when
     * either result is missing or the enabled value has no label.
     */
    fun buildSelfTimerItem(resultTypes: List<SettingResultType>): CameraSetting? {
        // Self-Timer and Self-Timer-Enabled are shown as one combined setting.

        var selfTimerType: SettingResultType? = null
        var selfTimerEnabledType: SettingResultType? = null

        // Only the first result of each type is used, and the loop stops once both are found.
        for (settingResultType in resultTypes) {
            when (settingResultType.settingType) {
                SettingType.SELF_TIMER -> selfTimerType = settingResultType
                SettingType.SELF_TIMER_ENABLED -> selfTimerEnabledType = settingResultType
                else -> {}
            }
            if (selfTimerType != null && selfTimerEnabledType != null) break
        }
        if (selfTimerType == null || selfTimerEnabledType == null) {
            AppLogger.warning("Couldn't find SELF_TIMER ($selfTimerType) or SELF_TIMER_ENABLED ($selfTimerEnabledType) setting. Aborting.")
            return null
        }

        // Filtering out ON leaves the combined list with the enabled values other than ON,
        // followed by the self-timer values.
        val selfTimerEnabledAll = listOf(SettingValue.SELFTIMER_ENABLED_ON)
        val selfTimerEnabledSetting = buildItem(selfTimerEnabledType, selfTimerEnabledAll)
        if (selfTimerEnabledSetting == null) {
            AppLogger.warning("No valid value for SELF_TIMER_ENABLED setting. Aborting.")
            return null
        }
        val selfTimerSetting = buildItem(selfTimerType, emptyList())

        // The enabled item is shown when the timer is off or the self-timer item could not be
        // built. Otherwise the self-timer item is shown, unless its value is UNKNOWN. For example,
        // enabled ON with a labelled self-timer value shows that self-timer value.
        val chosenSetting = when {
            selfTimerEnabledSetting.settingValue == SettingValue.SELFTIMER_ENABLED_OFF || selfTimerSetting == null -> selfTimerEnabledSetting
            selfTimerSetting.settingValue != SettingValue.UNKNOWN -> selfTimerSetting
            else -> selfTimerEnabledSetting
        }

        // Each part is sorted on its own, and the two are joined without sorting again. If the
        // self-timer item is null, its choices are still taken straight from its result.
        val immutableAllValues = buildList {
            addAll(selfTimerEnabledSetting.values)
            if (selfTimerSetting != null) {
                addAll(selfTimerSetting.values)
            } else {
                addAll(getAvailableValues(selfTimerType, emptyList()))
            }
        }

        // Without any selected value the combined setting is only kept when it is read-only.
        val isCurrentlySelected = immutableAllValues.any { it.selected }
        if (!isCurrentlySelected) {
            if (chosenSetting.readOnly == false) {
                AppLogger.warning("Returning w/o Self-Timer setting: no value marked selected but result type writable")
                return null
            }
        }

        // The item always carries the SELF_TIMER type and title, and takes its value, drawable,
        // label and read-only flag from the chosen part.
        return CameraSetting(chosenSetting.settingValue,
                             chosenSetting.drawable,
                             chosenSetting.title,
                             immutableAllValues,
                             SettingType.SELF_TIMER,
                             R.string.SettingsView_titleSelfTimer,
                             chosenSetting.readOnly)
    }

    /**
     * The label names the mode, auto or off, or in a manual mode the lens from SELECTED_LENS_M or
     * SELECTED_LENS_R. The item has no choices and no icon. Returns null, with a log, when the
     * setting is absent, the mode is unknown, the matching lens result is missing, or no label is
     * found.
     */
    fun buildObvaRenItem(resultTypes: List<SettingResultType>): CameraSetting? {
        val obvaRenSettingType = resultTypes.find { it.settingType == SettingType.LENS_DETECTION } ?: kotlin.run {
            AppLogger.warning("Couldn't find LENS_DETECTION setting. Aborting.")
            return null
        }
        val obvaRenSetting = obvaRenSettingType.settingResult

        val currentValue = obvaRenSetting.currentValue
        val currentValueForLabel = when (currentValue) {
            SettingValue.LENS_DETECTION_AUTO, SettingValue.LENS_DETECTION_OFF -> currentValue
            // In manual modes the item stores the selected lens value instead of the mode value.
            SettingValue.LENS_DETECTION_MANUAL_M -> {
                val selectedLenType = resultTypes.find { it.settingType == SettingType.SELECTED_LENS_M }
                val selectedLensSetting = selectedLenType?.settingResult
                selectedLensSetting?.currentValue
            }
            SettingValue.LENS_DETECTION_MANUAL_R -> {
                val selectedLenType = resultTypes.find { it.settingType == SettingType.SELECTED_LENS_R }
                val selectedLensSetting = selectedLenType?.settingResult
                selectedLensSetting?.currentValue
            }
            else -> {
                AppLogger.e("Unknown current value ($currentValue) for lens detection. Aborting.")
                return null
            }
        }
        if (currentValueForLabel == null) {
            AppLogger.e("Couldn't parse currently applied lens detection setting value")
            return null
        }

        // For lens values, a null result from LensUtils.toLens or a null title aborts the item.
        val labelRes = when (currentValueForLabel) {
            SettingValue.LENS_DETECTION_OFF -> R.string.SettingsView_valueObvaRenOff
            SettingValue.LENS_DETECTION_AUTO -> R.string.SettingsView_valueObvaRenAuto
            else -> LensUtils.toLens(currentValueForLabel)?.title
        }
        if (labelRes == null) {
            AppLogger.e("Couldn't map $currentValueForLabel to string resource.")
            return null
        }

        return CameraSetting(
                currentValueForLabel,
                CameraIcons.NONE,
                labelRes,
                emptyList(),
                SettingType.LENS_DETECTION,
                R.string.SettingsView_titleObvaRen,
                obvaRenSetting.readOnly
        )
    }
}
