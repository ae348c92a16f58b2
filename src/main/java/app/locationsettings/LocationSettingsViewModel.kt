package app.locationsettings

import analytics4.AnalyticsTracker
import android.view.View
import android.widget.TextView
import app.base.BasePresenter
import app.camera.connection.SavedCameraConnection
import app.camera.connection.ConnectionRepository
import app.permissions.LocationPermission
import app.permissions.PermissionRequester
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.connection.locationsettings.LocationSettingActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import logging.AppLogger

/**
 * Presenter of the location settings of one saved camera: shows its geotag mode (off, while the
 * app is in use, always), writes the chosen mode to the saved connection, and first asks for the
 * location grant that the mode needs.
 */
class LocationSettingsViewModel(
    val repository: ConnectionRepository,
    val analytics: AnalyticsTracker,
    val permissionChecker: PermissionRequester,
    private val cameraId: String,
) : BasePresenter<LocationSettingsView>() {

    var connection: SavedCameraConnection? = null

    /** The option row last tapped; 0 before any. */
    var selectedId = 0

    private val subscriptions = CompositeDisposable()

    override fun onStart() = update(false, false)

    override fun unsubscribe() = subscriptions.clear()

    /**
     * Reads the saved connection again and checks the row of its mode. The screen passes false for
     * both flags: no grant change to report and no dialog to show.
     */
    fun update(onLocationStatusChange: Boolean, showLogChangeDialog: Boolean) {
        subscriptions.add(
            repository.findById(cameraId).observeOn(AndroidSchedulers.mainThread()).subscribe({ found ->
                connection = found
                val id = when {
                    found.meta.syncLocation && found.meta.syncLocationAlways -> R.id.option3
                    found.meta.syncLocation -> R.id.option2
                    else -> R.id.option1
                }
                (view as LocationSettingActivity?)?.let { it.highlightSelectedOption(it.findViewById<TextView>(id)!!) }
            }, { AppLogger.e(it, "Location settings: no saved camera $cameraId") })
        )
    }

    /**
     * A tapped row: its mode is written when the grants it needs are there; otherwise, with
     * withLaunch, they are asked for, and the mode is written once they are given.
     */
    fun selectOption(option: View, withLaunch: Boolean) {
        selectedId = option.id
        val needed = when (option.id) {
            R.id.option2 -> listOf(LocationPermission.FineLocation, LocationPermission.CoarseLocation)
            R.id.option3 -> listOf(LocationPermission.FineLocation, LocationPermission.CoarseLocation, LocationPermission.BackgroundLocation)
            else -> emptyList()
        }
        val missing = needed.filterNot { permissionChecker.isGranted(it) }
        if (missing.isNotEmpty()) {
            if (withLaunch) {
                // The background grant is asked for on its own, once the foreground one is given.
                val foreground = missing - LocationPermission.BackgroundLocation
                (view as LocationSettingActivity?)?.requestLocationPermissions(
                    foreground.ifEmpty { missing },
                    LocationPermission.FineLocation in foreground,
                )
            }
            return
        }
        when (option.id) {
            R.id.option1 -> selectOption(false, false)
            R.id.option2 -> selectOption(true, false)
            R.id.option3 -> selectOption(true, true)
            else -> {
                AppLogger.e("Error invalid view clicked - ${option.id}")
                view?.finish()
            }
        }
    }

    /** Writes the mode to the saved connection, then shows it. */
    fun selectOption(syncLocation: Boolean, syncLocationAlways: Boolean) {
        val current = connection ?: return
        subscriptions.add(
            repository.update(current, syncLocation, syncLocationAlways).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ update(false, false) }, { AppLogger.e(it, "Location settings: mode not saved") })
        )
    }
}
