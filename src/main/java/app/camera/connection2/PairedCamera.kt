/*
 * Holds one row of the paired-camera list, with its connection state and display data, and
 * delegates sort order to compareBounds.
 */
package app.camera.connection2

import app.util2.compareBounds
import id.CameraModel2
import resources.ResourceText

data class PairedCamera(
    val cameraId: String,
    val state: ConnectionState,
    val iconResId: Int,
    val cameraModel: CameraModel2,
    val name: ResourceText?,
    val serialNumber: String?,
    val batteryLevel: Int?,
    val allowAutoConnect: Boolean,
    val hasFirmwareUpdate: Boolean,
    val wifiSsid: String?
) : ComparableEvent {
    /**
     * Casting other to ComparableEvent throws for any other type, including null.
     */
    override fun compareTo(other: Any?): Int = compareBounds(this, other as ComparableEvent)
}
