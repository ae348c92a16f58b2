/*
 * Describes transferring a look to one named camera, with its label built from the camera's long
 * display name and its availability taken from whether that camera supports looks.
 */
package app.camera.dispatch

import app.camera2.LeicaLooksCamera

class TransferToSingleCameraState(val camera: LeicaLooksCamera) : CameraSupport {
    /**
     * The display name is read once, when the state is built.
     */
    val text: LazyFactory = TransferToSpecificCamera(camera.longDisplayName)
    /**
     * Example: a camera that does not support looks gives CameraNotSupported and enabled false;
     * one that does gives NoDescription and enabled true.
     */
    val description: PairingDescription = if (camera.supportsLeicaLooks) PairingDescription.NoDescription else PairingDescription.CameraNotSupported
    val enabled: Boolean = this.camera.supportsLeicaLooks
    override fun getPairingState(): PairingDescription {
        return this.description
    }

    override fun getCapabilities(): LazyFactory {
        return this.text
    }

    override fun isPairingAvailable(): Boolean {
        return this.enabled
    }

    override fun equals(recordComponent: Any?): Boolean {
        if (this === recordComponent) {
            return true
        }
        if (recordComponent !is TransferToSingleCameraState) {
            return false
        }
        if (this.camera != recordComponent.camera) {
            return false
        }
        if (this.text != recordComponent.text) {
            return false
        }
        if (this.description != recordComponent.description) {
            return false
        }
        return this.enabled == recordComponent.enabled
    }

    /**
     * Combines the four fields with the factor 31 in the same order equals compares them, so equal
     * states hash alike.
     */
    override fun hashCode(): Int {
        return ((this.camera.hashCode() * 31 + this.text.hashCode()) * 31 + this.description.hashCode()) * 31 + this.enabled.hashCode()
    }

    override fun toString(): String {
        return "TransferToSingleCamera(camera=" + this.camera + ", text=" + this.text + ", description=" + this.description + ", enabled=" + this.enabled + ")"
    }
}
