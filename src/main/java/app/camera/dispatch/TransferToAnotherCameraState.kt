/*
 * Describes the option to transfer a look to another camera, deriving its pairing description and
 * availability from whether the list of cameras without the look is empty.
 */
package app.camera.dispatch

import app.camera2.LeicaLooksCamera

class TransferToAnotherCameraState(val camerasWithoutLook: List<LeicaLooksCamera>) : CameraSupport {
    val text: LazyFactory = AnotherCameraText
    /**
     * Example: an empty list gives NoOtherCameraSupported and enabled false; a list with one
     * camera gives NoDescription and enabled true.
     */
    val description: PairingDescription = if (camerasWithoutLook.isEmpty()) PairingDescription.NoOtherCameraSupported else PairingDescription.NoDescription
    val enabled: Boolean = camerasWithoutLook.isNotEmpty()
    /**
     * Each interface getter returns a field fixed at construction, so its result never changes for
     * an instance.
     */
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
        if (recordComponent !is TransferToAnotherCameraState) {
            return false
        }
        // text is always the same object and the other two fields follow from the list, so
        // equality in effect depends on the list alone.
        if (this.camerasWithoutLook != recordComponent.camerasWithoutLook) {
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

    override fun hashCode(): Int {
        return ((this.camerasWithoutLook.hashCode() * 31 + this.text.hashCode()) * 31 + this.description.hashCode()) * 31 + this.enabled.hashCode()
    }

    override fun toString(): String {
        return "TransferToAnotherCamera(camerasWithoutLook=" + this.camerasWithoutLook + ", text=" + this.text + ", description=" + this.description + ", enabled=" + this.enabled + ")"
    }
}
