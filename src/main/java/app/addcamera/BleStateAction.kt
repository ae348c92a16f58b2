package app.addcamera

import android.Manifest
import android.content.Intent
import android.provider.Settings
import app.base.deliverToView
import app.connection.ui.PermissionDeniedViewState
import app.connection.ui.PermissionViewState
import app.permissions.LocationPermission
import app.util2.appSettingsIntent
import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity
import kotlin.jvm.internal.Ref

/**
 * Kind 0 turns the current location permission state into a view action. Kind 1 does the same for
 * the Bluetooth permission state.
 */
class BleStateAction private constructor(
    val kind: Int,
    val state: Ref.ObjectRef<out Enum<*>>,
    val presenter: BluetoothConnectionPresenter
) : Function0<Unit> {
    /**
     * The two public constructors differ only in argument order, and that order picks the kind.
     */
    constructor(presenter: BluetoothConnectionPresenter, state: Ref.ObjectRef<PermissionDeniedViewState>) : this(1, state, presenter)
    constructor(state: Ref.ObjectRef<PermissionViewState>, presenter: BluetoothConnectionPresenter) : this(0, state, presenter)

    override fun invoke() {
        // state.element is read when invoked, not when built, so later assignments to the ref
        // are seen.
        val p = presenter
        when (state.element) {
            // Location is off: the system's location settings.
            PermissionViewState.LOCATION_OFF -> p.presenter.deliverToView {
                (it as AddCameraActivity).startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            // Denied: the system asks again.
            PermissionViewState.LOCATION_DENIED -> p.presenter.deliverToView {
                (it as AddCameraActivity).requestAppPermissions(listOf(LocationPermission.CoarseLocation, LocationPermission.FineLocation))
            }
            // Denied for good: only the app's settings can grant it now.
            PermissionViewState.LOCATION_SILENTLY_DENIED, PermissionDeniedViewState.OPEN_APP_SETTINGS -> p.presenter.deliverToView {
                val activity = it as AddCameraActivity
                activity.startActivity(appSettingsIntent(activity))
            }
            // 1585 is the request code that comes back with the permission result. Both Bluetooth
            // permissions are asked for in one dialog.
            PermissionDeniedViewState.REQUEST_PERMISSIONS -> p.presenter.deliverToView {
                (it as AddCameraActivity).requestPermissions(
                    arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN), 1585
                )
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
