/*
 * Performs one action on the recent-connections screen for an optional saved connection, chosen by
 * actionType. Most branches show a warning for the connection's camera model through
 * deliverWarning with a fixed ErrorCase. The others toggle a toolbar menu item, send a firmware
 * lookup job, open the upgrade info screen or open camera setup. The instance is invoked with the
 * view as p1, which must be a ViewState and, for branches 2, 3, 4 and 8, a
 * RecentConnectionsFragment.
 */
package app.camera.connection2

import android.content.Intent
import app.camera.connection.SavedCameraConnection
import app.firmware2.FirmwareSearchPresenter
import app.util2.deliverWarning
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.cameraupgrade.CameraUpgradeInfoActivity
import firmware.Camera

/**
 * connection may be null only for actionType 2; every other branch dereferences it with !! and
 * throws NullPointerException on null.
 */
class DeliverToViewAction(val connection: SavedCameraConnection?, val actionType: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val viewState = p1 as ViewState

        when (actionType) {
            0 -> viewState
                .deliverWarning(connection!!.meta.cameraModel, ErrorCase.WIFI_IS_OFF)
            1 -> viewState
                .deliverWarning(connection!!.meta.cameraModel, ErrorCase.WIFI_CONNECTION_FAILED)
            2 -> {
                // The menu entry is only usable while no connection is selected
                val isEnable = connection == null
                val menuItem = (viewState as RecentConnectionsFragment).binding.toolbar.menu.findItem(R.id.tpm)
                menuItem?.run {
                    this.isEnabled = isEnable
                    // A disabled item's icon is drawn at alpha 128 out of 255.
                    this.icon?.alpha = if (isEnable) 255 else 128
                }
            }
            3 -> {
                val cameraName = connection!!.cameraName
                val cameraModel = connection.meta.cameraModel
                val serialNumber = connection.meta.serialNumber ?: ""
                val firmwarePresenter =
                    (viewState as RecentConnectionsFragment).firmwareViewModel.value as FirmwareSearchPresenter
                // The job is sent only when the presenter has a jobSender; otherwise nothing
                // happens.
                firmwarePresenter.jobSender?.send(Camera(cameraName, cameraModel, serialNumber))
            }
            4 -> {
                val cameraModel = connection!!.meta.cameraModel
                val recentConnectionsFragment = viewState as RecentConnectionsFragment
                val context = recentConnectionsFragment.requireContext()

                val intent = Intent(context, CameraUpgradeInfoActivity::class.java)
                // The model travels as its enum ordinal, so the receiver has to map it back with
                // the same enum order.
                intent.putExtra("intent_camera_model", cameraModel.ordinal)
                recentConnectionsFragment.startActivity(intent)
            }
            5 -> viewState
                .deliverWarning(connection!!.meta.cameraModel, ErrorCase.VPN_CONNECTION_DETECTED)
            6 -> viewState
                .deliverWarning(connection!!.meta.cameraModel, ErrorCase.WRONG_MODE)
            7 -> viewState
                .deliverWarning(connection!!.meta.cameraModel, ErrorCase.DEVICE_BONDING_EXISTS)
            8 -> {
                val cameraModel = connection!!.meta.cameraModel
                val androidMnemonic = connection.meta.deviceName
                val recentConnectionsFragment = viewState as RecentConnectionsFragment
                recentConnectionsFragment.openCameraSetup(cameraModel, ErrorCase.BROKEN_BLUETOOTH_PAIRING, androidMnemonic)
            }
            9 -> viewState
                .deliverWarning(connection!!.meta.cameraModel, ErrorCase.FIRMWARE_UPGRADE)
            else -> viewState
                .deliverWarning(connection!!.meta.cameraModel, ErrorCase.DEVICE_DOES_NOT_SUPPORT_WIFI_BAND)
        }
    }
}
