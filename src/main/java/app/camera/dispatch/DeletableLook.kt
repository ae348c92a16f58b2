package app.camera.dispatch

import app.camera2.LookBase
import app.camera2.UnknownCamera
import app.gallery.ui.DescribedSettingsItem

data class DeletableLook(
    val leicaLook: LookBase
) : DescribedSettingsItem {
    override val title: Int = leicaLook.title
    override val iconRes: Int = leicaLook.icon
    /**
     * Only an UnknownCamera look gets a description; every other look leaves it null.
     */
    override val description: String? = (leicaLook as? UnknownCamera)?.cameraId

}
