/*
 * Turns a newly delivered camera connection into the location logging choice shown on the settings
 * screen. It stores the connection on the view model and combines the camera's location
 * capabilities with the current permission status. The resulting selection is recorded in state,
 * logged to analytics, and highlighted on the activity if one is attached. When
 * onLocationStatusChange is set, it also turns logging off or sends a view action, depending on
 * the permission.
 */
package app.locationsettings

import analytics4.AnalyticsEvent
import analytics4.AnalyticsManager
import app.camera.CameraConnection
import app.settingslogging.CameraSettingLogging
import app.support.ViewDelivery
import com.evrerex.oneleicaapp.connection.locationsettings.LocationSettingActivity

class LocationSettingStateHandler(@JvmField val locSettViewModel: LocationSettingsViewModel, @JvmField val onLocationStatusChange: Boolean, @JvmField val showLogChangeDialog: Boolean) : Function1<CameraConnection, Unit> { override fun invoke(connection: CameraConnection) {
        connection.also { locSettViewModel.connection = it }

        val authStatus = locSettViewModel.permissionStatus.provider.asLocationAuthStatus()
        // A missing connection or capabilities counts as unsupported, so both flags default to
        // false and the selection falls to OFF.
        val supportsLocation = locSettViewModel.connection?.capabilities()?.supportsLocation ?: false
        val supportsBackgroundLocation = locSettViewModel.connection?.capabilities()?.supportsBackgroundLocation ?: false
        // With both capabilities, each of the three permission ordinals maps to its own option.
        val selection = if (supportsLocation && supportsBackgroundLocation) {
            when (authStatus.ordinal) {
                0 -> {
                    if (onLocationStatusChange) locSettViewModel.setLocationLogging(false, showLogChangeDialog)
                    PermissionSelection.OFF
                }
                1 -> {
                    if (onLocationStatusChange) ViewDelivery.deliverToView(locSettViewModel, LocationViewAction(showLogChangeDialog, 0))
                    PermissionSelection.APP
                }
                2 -> PermissionSelection.ALWAYS
                else -> throw NoWhenBranchMatchedException()
            }
        } else if (supportsLocation) {
            // Without background support, ordinal 2 collapses to APP: supportsLocation true,
            // supportsBackgroundLocation false and ordinal 2 select APP, not ALWAYS.
            when (authStatus.ordinal) {
                0 -> {
                    if (onLocationStatusChange) locSettViewModel.setLocationLogging(false, showLogChangeDialog)
                    PermissionSelection.OFF
                }
                1,
                2 -> PermissionSelection.APP
                else -> throw NoWhenBranchMatchedException()
            }
        } else {
            PermissionSelection.OFF
        }

        // State must be set before the highlight step below, which reads it with !! and would
        // throw while it is still null.
        locSettViewModel.state = selection

        (locSettViewModel.analytics as AnalyticsManager).logEvent(AnalyticsEvent("Selected Location Logging Setting", mapOf("setting" to when (selection) {
                    PermissionSelection.OFF    -> CameraSettingLogging.OFF
                    PermissionSelection.APP    -> CameraSettingLogging.WHILE_IN_APP
                    PermissionSelection.ALWAYS -> CameraSettingLogging.ALWAYS } .value)))

        (locSettViewModel.activity as LocationSettingView?)?.let { view ->
            (view as LocationSettingActivity).apply {
                highlightSelectedOption(
                    when (locSettViewModel.state!!) {
                        PermissionSelection.OFF    -> binding.offOption
                        PermissionSelection.APP    -> binding.whileInAppOption
                        PermissionSelection.ALWAYS -> binding.alwaysOption
                    } )
            }
        }
    }
}
