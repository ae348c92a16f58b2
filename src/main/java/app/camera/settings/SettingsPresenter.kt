package app.camera.settings

import analytics4.AnalyticsTracker
import app.camera.settings3.CameraSetting
import app.camera.settings3.CameraSettingValue
import app.camera.settings3.CameraSettingsManager
import app.camera.settings3.IconDrawable
import app.camera.settings3.SelfTimerDisabled
import app.camera.settings3.SelfTimerState
import app.camera.settings3.SettingResultType
import app.camera.settings3.SettingsMapper
import app.camera.settings3.TextDrawable
import app.descriptors.LookGroup
import app.lifecycle2.EventLog
import app.sync2.LeicaLookRepository
import app.camera.feature.LookSelector
import app.camera.feature.LeicaLookSelector
import com.evrerex.oneleicaapp.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.rx3.rxSingle
import logging.AppLogger
import net.grandcentrix.libleica.Priority
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import app.base.BasePresenter
import settings.CameraIcons

/**
 * The presenter for the settings.
 */
class SettingsPresenter(val features: CameraSettingsManager, val lookRepository: LeicaLookRepository, val settingWriter: LeicaLookSelector, val settingReader: LookSelector, val tracker: AnalyticsTracker, val deviceState: SettingsMapper, val dispatchers: EventLog) : BasePresenter<SettingsDialogFragment>() {
    var items: List<SettingType>? = null
    val overviewSettingTypesList: List<SettingType> = listOf(SettingType.IMAGE_RESOLUTION, SettingType.DNG_RESOLUTION, SettingType.FILE_FORMAT, SettingType.EXPOSURE_METERING, SettingType.QUALITY, SettingType.WHITE_BALANCE, SettingType.FILMMODE)
    var subscription: Disposable? = null
    val greyCardValues: List<SettingValue> = listOf(SettingValue.WHITE_BALANCE_GREYCARD_LIVEVIEW, SettingValue.WHITE_BALANCE_GREYCARD, SettingValue.WHITE_BALANCE_HMI)
    var viewMode: SettingsViewMode = SettingsViewMode.OVERVIEW
    val scope: Scheduler = AndroidSchedulers.mainThread()
    var currentSettingType: SettingType? = null

    /** The settings the sheet shows, once loaded. */
    var settingsSource: List<CameraSetting>? = null

    /** The camera's self-timer, as loaded with the settings. */
    var selfTimerSetting: SelfTimerState = SelfTimerDisabled

    fun attachedView(): SettingsDialogFragment? = view

    override fun attachView(view: SettingsDialogFragment) {
        super.attachView(view)
        // Every attach starts in the overview, whatever mode the previous attachment left.
        viewMode = SettingsViewMode.OVERVIEW
        // A subscription kept from an earlier attach is disposed before the new one replaces the
        // field.
        subscription?.dispose()

        // Only the seven overview types are read, in the order of that list; a type the camera
        // doesn't have is left out.
        val requests = Observable.fromIterable(overviewSettingTypesList)
            .concatMapMaybe { type -> features.observeSetting(type, Priority.HIGH, true).map { SettingResultType(type, it) }.toMaybe().onErrorComplete() }
            .toList()
        val valuesObs =
            features.selfTimerSetting()
        val looksObs =
            rxSingle(dispatchers.io) { LooksFetchLambda(this@SettingsPresenter).invoke(this) }

        val all = Single.zip(requests, valuesObs, looksObs) { settings, timer, looks ->
            selfTimerSetting = timer
            val group = looks.getOrNull() as LookGroup?
            settings.mapNotNull { deviceState.buildItem(it, greyCardValues) } + listOfNotNull(group?.let { looksSetting(it) })
        }.observeOn(scope)
        subscription = all.subscribe({ SettingsLoader(this, SettingsLoader.SETTING_LOADER).invoke(it) }, { AppLogger.e(it, "Failed to load the remote settings") })
    }

    /** The Looks on the camera as one setting: the standard Look first, then each Look by its place in the camera's list. */
    private fun looksSetting(group: LookGroup): CameraSetting {
        val active = group.activeLook
        val looks = group.looks.take(6).mapIndexed { index, look ->
            CameraSettingValue(SettingValue.entries[SettingValue.LOOK_1.ordinal + index], IconDrawable(look.iconResId), look.nameStringResId, look.id == active?.id)
        }
        val standard = CameraSettingValue(SettingValue.FILMMODE_STANDARD, CameraIcons.NONE, R.string.remote_look_standard, looks.none { it.selected })
        val current = looks.firstOrNull { it.selected }
        return CameraSetting(current?.settingValue ?: SettingValue.FILMMODE_STANDARD, current?.drawable ?: TextDrawable(R.string.remote_look_standard_short),
            R.string.remote_looks, listOf(standard) + looks, SettingType.LEICA_LOOK, R.string.remote_looks, false)
    }

    /** Selects the Look of a LEICA_LOOK value on the camera. */
    suspend fun applyLeicaLook(value: SettingValue) = coroutineScope { SettingApplyLambda(value, this@SettingsPresenter).invoke(this) }

    /**
     * Leave the view.
     */

    override fun onDetach() {
        super.onDetach()
        // The field is not cleared here; the next attach disposes this same subscription again.
        subscription?.dispose()
    }

}

/** What the sheet shows: the overview of the settings, or the values of one of them. */
enum class SettingsViewMode { OVERVIEW, VALUES }
