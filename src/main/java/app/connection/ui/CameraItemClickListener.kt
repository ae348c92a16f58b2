/*
 * Turns a tap on a camera-list row into the picker dialog's selection, then closes the dialog.
 */
package app.connection.ui

import android.view.View
import android.widget.AdapterView
import app.camera.state.DiscoveredCamera

internal class CameraItemClickListener(private val dialog: CameraPickerDialog) : AdapterView.OnItemClickListener {
    override fun onItemClick(
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        val camera = view.tag as DiscoveredCamera
        // This is set before dismiss because the dialog's dismiss listener reports selectedCamera.
        dialog.selectedCamera = camera
        dialog.dismiss()
    }
}
