package app.camera.settings

import analytics4.AnalyticsTracker
import callbacks.PresenterCallback
import app.camera.settings3.CameraSettingsManager
import camera.ConnectionMode
import app.camera.settings3.ModeMarker
import app.camera.settings3.SettingsMapper
import dispatch.DispatcherProvider
import errors.ErrorHandler
import functions.ResultCombiner
import lookdata.LookRepository
import app.camera.feature.LookSelector
import lookselect.StandardLookSelector
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import app.base.BasePresenter
import app.base.PresenterFragment
import rxutil.errorConsumer
import rxutil.observeSettings
import rxutil.successConsumer

/**
 * The presenter for the settings.
 */
class SettingsPresenter(val features: CameraSettingsManager, val settingsSource: LookRepository, val settingWriter: LookSelector, val settingReader: StandardLookSelector, val tracker: AnalyticsTracker, val deviceState: SettingsMapper, val dispatchers: DispatcherProvider) : BasePresenter() {
    var items: List<SettingType>? = null
    val overviewSettingTypesList: List<SettingType> = listOf(SettingType.IMAGE_RESOLUTION, SettingType.DNG_RESOLUTION, SettingType.FILE_FORMAT, SettingType.EXPOSURE_METERING, SettingType.QUALITY, SettingType.WHITE_BALANCE, SettingType.FILMMODE)
    var subscription: Hd.e_2? = null
    val greyCardValues: List<SettingValue> = listOf(SettingValue.WHITE_BALANCE_GREYCARD_LIVEVIEW, SettingValue.WHITE_BALANCE_GREYCARD, SettingValue.WHITE_BALANCE_HMI)
    var connection: ConnectionMode = ModeMarker
    var viewMode: SettingsViewMode = SettingsViewMode.OVERVIEW
    val scope: Ad.x_2 = zd.b_2.a()
    var currentSettingType: SettingType? = null

    override fun onAttach(view: PresenterFragment) {
        val settingsView = view as SettingsView
        super.onAttach(settingsView)
        // Every attach starts in the overview, whatever mode the previous attachment left.
        viewMode = SettingsViewMode.OVERVIEW
        // A subscription kept from an earlier attach is handed off before the new one replaces the
        // field.
        if (subscription != null) {
            Ed.b_2.a(subscription!!)
        }

        // Only the seven overview types are observed, in the order of that list.
        val requests = observeSettings(features, overviewSettingTypesList)
        val valuesObs =
            features.observeValues()
        val looksObs =
            U6.e4_2.a(dispatchers.io, LooksFetchLambda(this))

        val all = Ad.y_2.u(requests, valuesObs, looksObs, ResultCombiner(7, this)).i(scope)
        val items =
            Nd.f_2(
                    all, PresenterCallback(4, this),
                    1)
        subscription = items.l(successConsumer(SettingsResultConsumer(this, 0)), errorConsumer(ErrorHandler(13)))
    }

    /**
     * Leave the view.
     */

    override fun onDetach() {
        super.onDetach()
        // The field is not cleared here, so the next onAttach finds and hands off this same
        // subscription again.
        if (subscription != null) {
            Ed.b_2.a(subscription!!)
        }
    }

}
