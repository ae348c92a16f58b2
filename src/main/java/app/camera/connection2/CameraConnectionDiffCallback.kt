/*
 * Tells the list differ how camera cards relate across list updates. Item identity is the cameraId
 * for paired cameras, and the AddCameraState singleton matches only itself. Content equality for
 * cameras covers only state, icon, battery and firmware flag, and getChangePayload reports which
 * of these changed so the adapter's payload bind can redraw just that part.
 */
package app.camera.connection2

import app.camera.connection2.CardChangeType.BatteryLevelChanged
import app.camera.connection2.CardChangeType.FirmwareUpdateChanged
import app.camera.connection2.CardChangeType.IconChanged
import app.camera.connection2.CardChangeType.StateChanged
import androidx.recyclerview.widget.DiffUtil

class CameraConnectionDiffCallback : DiffUtil.ItemCallback<LiveViewStateModel>() {
  override fun areContentsTheSame(oldItem: LiveViewStateModel, newItem: LiveViewStateModel): Boolean {
    val older = oldItem
    val newer = newItem
    // Fields outside these four, such as name or SSID, are not compared, so a change in only those
    // does not rebind the card.
    val fromDiffUtils = if (older is PairedCamera && newer is PairedCamera) {
      older.state == newer.state &&
        older.iconResId == newer.iconResId &&
        older.batteryLevel == newer.batteryLevel &&
        older.hasFirmwareUpdate == newer.hasFirmwareUpdate
    } else {
      oldItem == newItem
    }
    return fromDiffUtils
  }

  override fun areItemsTheSame(oldItem: LiveViewStateModel, newItem: LiveViewStateModel): Boolean {
    // identity is the camera id, the add-camera card is its own identity
    val oldKey = when (oldItem) {
      // Any item other than AddCameraState.INSTANCE is cast to PairedCamera, so another subtype in
      // the list would throw ClassCastException.
      AddCameraState.INSTANCE -> AddCameraState.INSTANCE
      else -> (oldItem as PairedCamera).cameraId
    }
    val newKey = when (newItem) {
      AddCameraState.INSTANCE -> AddCameraState.INSTANCE
      else -> (newItem as PairedCamera).cameraId
    }

    // The add-camera key and a camera's cameraId never compare equal, so the add card never
    // matches a camera.
    val sameKey = oldKey == newKey
    val result = sameKey

    return result
  }

  override fun getChangePayload(oldItem: LiveViewStateModel, newItem: LiveViewStateModel): Any? {
    return when {
      oldItem is PairedCamera && newItem is PairedCamera -> when {
        // Checks run in order and only the first difference is returned; for example, a change in
        // both state and battery yields StateChanged alone.
        oldItem.state != newItem.state -> StateChanged
        oldItem.iconResId != newItem.iconResId -> IconChanged
        oldItem.batteryLevel != newItem.batteryLevel -> BatteryLevelChanged
        oldItem.hasFirmwareUpdate != newItem.hasFirmwareUpdate -> FirmwareUpdateChanged
        else -> null
      }

      else -> null
    }
  }
}
