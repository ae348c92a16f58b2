/*
 * Adapts a look to a settings item: title and icon come from the look, and only an UnknownCamera
 * supplies a description, its id.
 */
package app.camera.dispatch

import app.camera2.LookBase
import app.camera2.UnknownCamera
import app.gallery.ui.DescribedSettingsItem

data class DeletableLook(
    val leicaLook: LookBase
) : DescribedSettingsItem {
    override fun getTitle(): Int = leicaLook.nameStringResId
    override fun getIconRes(): Int? = leicaLook.iconResId
    override fun getDescription(): String? = (leicaLook as? UnknownCamera)?.id

}
