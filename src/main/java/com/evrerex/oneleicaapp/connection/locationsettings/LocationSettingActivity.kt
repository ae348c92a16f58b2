/*
 * Shows a camera's location settings: it picks one of several layouts from the camera model and
 * firmware, then wires up three location options that hand their choices to a
 * LocationSettingsViewModel. onCreate must run first, because it sets cameraModel and builds the
 * option views. Option clicks and permission requests go to the view model. The view model calls
 * back into requestLocationPermissions, and Android returns the outcome through
 * onRequestPermissionsResult, which updates the view model and, on denial, may open an error
 * screen. Every permission result also records the current location authorization status in
 * analytics.
 */
package com.evrerex.oneleicaapp.connection.locationsettings

import analytics4.AnalyticsTracker
import analytics4.StringUserProperty
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.base.BaseActivity
import app.base.BasePresenter
import camera.CameraModel
import com.evrerex.oneleicaapp.R
import databinding.LayoutLocationSettingGpsIconBinding
import databinding.LayoutLocationSettingsGreySatelliteBinding
import databinding.LayoutLocationSettingsNoSupportBinding
import databinding.LayoutLocationSettingsOptionsBinding
import databinding.LayoutLocationSettingsSatelliteBinding
import databinding.LocationSettingsBinding
import firmware.FirmwareFeatureCheck
import app.locationsettings.LocationSettingsScreen
import app.locationsettings.LocationSettingsView
import app.locationsettings.LocationSettingsViewModel
import logging.AppLogger
import app.permissions.LocationPermission
import app.permissions.PermissionRequester
import location.LocationPermissionChecker
import org.koin.android.ext.android.get
import sdk.SdkVersionProvider
import app.util2.WindowInsetsHelper

class LocationSettingActivity : BaseActivity(), LocationSettingsView {

    /**
     * Inflated on first access, which is the edge-to-edge call in onCreate. The unsynchronized
     * lazy assumes access only from the main thread.
     */
    private val binding: LocationSettingsBinding by lazy(LazyThreadSafetyMode.NONE) {
        LocationSettingsBinding.inflate(layoutInflater)
    }
    /**
     * Set in onCreate from the ordinal extra, so reading it earlier throws.
     */
    lateinit var cameraModel: CameraModel
    /**
     * Casts the presenter, so it fails if providePresenter ever returns another presenter type.
     */
    private val analytics: AnalyticsTracker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        (viewModel as LocationSettingsViewModel).analytics
    }

    private val sdkVersionProvider: SdkVersionProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SdkVersionProvider()
    }

    /**
     * Read through presenterHolder on each access rather than cached.
     */
    val viewModel: BasePresenter<*>
        get() = presenterHolder.presenter

    override fun providePresenter(): BasePresenter<*> {
        // The lazy is read at once, so each call builds a fresh view model from two Koin-resolved
        // dependencies, a PermissionRequester bound to this activity and the camera id extra, or
        // an empty string when that extra is absent.
        return lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LocationSettingsViewModel(
                get(),
                get(),
                PermissionRequester(this@LocationSettingActivity),
                intent.getStringExtra("intent_camera_id").orEmpty()
            )
        }.value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and forces the binding to inflate here.
        WindowInsetsHelper.applyEdgeToEdge(this, binding.root, false)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        // With no ordinal extra this falls back to entry 0; an ordinal outside the enum range
        // throws.
        cameraModel = CameraModel.entries[intent.getIntExtra("intent_camera_ordinal", 0)]
        val cameraFirmwareVersion = intent.getStringExtra("intent_camera_firmware_version")
        // The screen variant depends on the camera model and on whether its firmware supports the new settings
        val screen = if (FirmwareFeatureCheck(1).isSupported(cameraModel, cameraFirmwareVersion)) {
            // For example, ordinal 30 with supported firmware gets NEW_SETTINGS_THIN_ICONS, and
            // ordinal 28 without support gets SATELLITE.
            when (cameraModel.ordinal) {
                30, 31 -> LocationSettingsScreen.NEW_SETTINGS_THIN_ICONS
                else -> LocationSettingsScreen.NEW_SETTINGS
            }
        } else {
            when (cameraModel.ordinal) {
                2, 4, 5, 39, 40 -> LocationSettingsScreen.GPS_ICON
                19, 20 -> LocationSettingsScreen.GREY_SATELLITE
                28, 29 -> LocationSettingsScreen.SATELLITE
                43 -> LocationSettingsScreen.INVALID_CAMERA
                else -> LocationSettingsScreen.NO_SUPPORT
            }
        }
        when (screen) {

            LocationSettingsScreen.NEW_SETTINGS, LocationSettingsScreen.NEW_SETTINGS_THIN_ICONS -> {
                // Each variant inflates its own layout into the container, but updateLocationViews
                // always works on the activity's own option views.
                LayoutLocationSettingsOptionsBinding.inflate(LayoutInflater.from(this), binding.container, true).apply {
                    if (screen == LocationSettingsScreen.NEW_SETTINGS_THIN_ICONS) {
                        gpsIcon.setImageResource(R.drawable.ic_settings_function_icon_gps_on)
                        compassIcon.setImageResource(R.drawable.ic_settings_function_icon_compass_on)
                        altimeterIcon.setImageResource(R.drawable.ic_settings_function_icon_altimeter_off)
                    } else {
                        gpsIcon.setImageResource(R.drawable.ic_connection_title_gps)
                        compassIcon.setImageResource(R.drawable.ic_settings_function_icon_compass_on_x6)
                        altimeterIcon.setImageResource(R.drawable.ic_connection_title_altimeter_off)
                    }
                    // These camera models have no altimeter option
                    val isAltimeterSupported = when (cameraModel.ordinal) {
                        13, 14, 15, 16, 17, 21, 22, 23, 30, 31 -> false
                        else -> true
                    }
                    // For ordinal 30, isAltimeterSupported is false, so updateLocationViews hides
                    // optionsGroup even though the thin icons were set.
                    updateLocationViews(this@LocationSettingActivity, showAltimeter = isAltimeterSupported)
                }
            }
            LocationSettingsScreen.SATELLITE -> {
                LayoutLocationSettingsSatelliteBinding.inflate(LayoutInflater.from(this), binding.container, true).apply {
                    updateLocationViews(this@LocationSettingActivity)
                }
            }
            LocationSettingsScreen.GREY_SATELLITE -> {
                LayoutLocationSettingsGreySatelliteBinding.inflate(LayoutInflater.from(this), binding.container, true).apply {
                    updateLocationViews(this@LocationSettingActivity)
                }
            }
            LocationSettingsScreen.GPS_ICON -> {
                LayoutLocationSettingGpsIconBinding.inflate(LayoutInflater.from(this), binding.container, true).apply {
                    updateLocationViews(this@LocationSettingActivity)
                }
            }
            LocationSettingsScreen.NO_SUPPORT -> {
                LayoutLocationSettingsNoSupportBinding.inflate(LayoutInflater.from(this), binding.container, true).apply {
                    // Passing isNewScreen = false shows a fixed, non-interactive selection.
                    updateLocationViews(this@LocationSettingActivity, isNewScreen = false)
                }
            }
            LocationSettingsScreen.INVALID_CAMERA -> {
                AppLogger.log("Invalid camera -> closing location settings - $cameraModel")
                // No layout is inflated, and the activity closes straight from onCreate.
                super.finish()
            }
        }
    }

    /**
     * Opens the error screen only when Android would not show a rationale, which covers a first
     * request and a request the user has blocked from being asked again. It goes through the view
     * model's view, so it does nothing once that view is null.
     */
    fun showPermissionError(permission: LocationPermission) {
        if (!shouldShowRequestPermissionRationale(permission.permission)) {
            val view = (viewModel as LocationSettingsViewModel).view as LocationSettingActivity?
            if (view != null) {
                // ErrorActivity is named by class name: the connection part brings it into the build.
                val intent = Intent().setClassName(view, "com.evrerex.oneleicaapp.connection.recentconnections.ErrorActivity")
                intent.putExtra("intent_error_case", 6)
                intent.putExtra("intent_camera_model", 43)
                intent.putExtra("intent_camera_name", null as String?)
                view.startActivity(intent)
            }
        }
    }

    /**
     * Maps the request code back to a permission, reports the outcome to the view model, and
     * always refreshes the analytics authorization status afterwards.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The general and GPS-and-compass codes both map to coarse location; the full, extra and
        // any unknown code map to background location.
        val permissionSelected = when (requestCode) {
            REQUEST_LOCATION_GENERAL_PERMISSIONS -> LocationPermission.CoarseLocation
            REQUEST_LOCATION_GPS_AND_COMPASS_PERMISSIONS -> LocationPermission.CoarseLocation
            else -> LocationPermission.BackgroundLocation
        }
        val settingsViewModel = viewModel as LocationSettingsViewModel
        // If request is cancelled, result arrays are empty.
        if (grantResults.isEmpty() || grantResults.contains(PackageManager.PERMISSION_DENIED)) {
            settingsViewModel.update(false, false)
            when (requestCode) {
                // Only these two codes lead to an error screen; a denial of the general or full
                // request just resets the view model. For example, if fine location is already
                // granted, the missing permission is taken to be background location.
                REQUEST_LOCATION_GPS_AND_COMPASS_PERMISSIONS, REQUEST_LOCATION_EXTRA_PERMISSIONS -> {
                    if (settingsViewModel.permissionChecker.isGranted(LocationPermission.FineLocation)) {
                        (settingsViewModel.view as LocationSettingActivity?)
                            ?.showPermissionError(LocationPermission.BackgroundLocation)
                    } else {
                        (settingsViewModel.view as LocationSettingActivity?)
                            ?.showPermissionError(LocationPermission.FineLocation)
                    }
                }
            }
        } else {
            when (permissionSelected) {
                LocationPermission.CoarseLocation -> {
                    // A coarse grant reselects the option only when option2 is the stored
                    // selection; otherwise the view model is just refreshed.
                    if (settingsViewModel.selectedId == R.id.option2) {
                        settingsViewModel.selectOption(true, false)
                    } else {
                        settingsViewModel.update(false, false)
                    }
                }
                else -> {
                    settingsViewModel.update(false, false)
                }
            }
        }
        // Reads the status afresh rather than inferring it from grantResults.
        analytics.setUserProperty(
            StringUserProperty(
                "locationAuthorizationStatus",
                LocationPermissionChecker(this, sdkVersionProvider).getAuthorizationStatus().value
            )
        )
    }

    /**
     * Encodes which permissions were asked for in the request code, so that
     * onRequestPermissionsResult can tell the cases apart.
     */
    fun requestLocationPermissions(
        permissionsNeeded: List<LocationPermission>,
        fineExtraNeeded: Boolean
    ) {
        // The checks run in order, so background plus fineExtraNeeded gives 7334, background alone
        // gives 7333, fineExtraNeeded alone gives 7332, and anything else, including an empty
        // list, gives 7331.
        val requestCode = when {
            permissionsNeeded.contains(LocationPermission.BackgroundLocation) && fineExtraNeeded -> {
                REQUEST_LOCATION_EXTRA_PERMISSIONS
            }
            permissionsNeeded.contains(LocationPermission.BackgroundLocation) -> {
                REQUEST_LOCATION_FULL_PERMISSIONS
            }
            fineExtraNeeded -> {
                REQUEST_LOCATION_GPS_AND_COMPASS_PERMISSIONS
            }
            else -> {
                REQUEST_LOCATION_GENERAL_PERMISSIONS
            }
        }
        requestPermissions(
            permissionsNeeded.map { it.permission }.toTypedArray(),
            requestCode
        )
    }

    /**
     * Keeps at most one check mark among the three options; an option outside that list gets the
     * mark while all three are cleared.
     */
    fun highlightSelectedOption(option: TextView) {
        listOf(binding.option1, binding.option2, binding.option3)
            .filterNot { it == option }
            .forEach { iOption -> iOption.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null) }
        option.setCompoundDrawablesWithIntrinsicBounds(
            null, null,
            resources.getDrawable(R.drawable.ic_check_dark, null), null
        )
    }

    /**
     * The activity's options are changed through the activity parameter, not through the calling
     * child binding.
     */
    fun updateLocationViews(activity: LocationSettingActivity, showAltimeter: Boolean = true, isNewScreen: Boolean = true) {
        if (isNewScreen) {
            with(activity.binding) {
                // The options group follows showAltimeter, so it is hidden whenever the altimeter
                // option is not supported.
                optionsGroup.isVisible = showAltimeter
                // Each click moves the check mark first and then passes the clicked view to the
                // view model with withLaunch = true.
                listOf(option1, option2, option3).forEach { option ->
                    option.setOnClickListener {
                        activity.highlightSelectedOption(it as TextView)
                        (activity.viewModel as LocationSettingsViewModel).selectOption(it, withLaunch = true)
                    }
                }
            }
        } else {
            with(activity.binding) {
                // The fallback state marks option1 as chosen and attaches no click listeners, so
                // the options cannot be changed.
                option1.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    activity.resources.getDrawable(R.drawable.ic_check_dark, null), null
                )
                option2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                option2.setTextColor(activity.resources.getColor(R.color.black, null))
                option3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                option3.setTextColor(activity.resources.getColor(R.color.black, null))
                label.setTextColor(activity.resources.getColor(R.color.black, null))
                optionsGroup.isGone = true
            }
        }
    }

    /**
     * The four request codes are distinct so that each permission request can be matched to its
     * result.
     */
    companion object {
        const val DEFAULT_INDEX = 0

        private const val REQUEST_LOCATION_GENERAL_PERMISSIONS = 7331
        private const val REQUEST_LOCATION_GPS_AND_COMPASS_PERMISSIONS = 7332
        private const val REQUEST_LOCATION_FULL_PERMISSIONS = 7333
        private const val REQUEST_LOCATION_EXTRA_PERMISSIONS = 7334
    }
}
