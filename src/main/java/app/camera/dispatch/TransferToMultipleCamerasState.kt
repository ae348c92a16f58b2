/*
 * Describes transferring a look to several cameras at once; unlike the other transfer states, its
 * description and availability are fixed instead of derived from its cameras.
 */
package app.camera.dispatch

import app.camera2.LeicaLooksCamera
import g1.Checks

class TransferToMultipleCamerasState(val cameras: ArrayList<LeicaLooksCamera>) : CameraSupport {
    val text: LazyFactory = MultipleCamerasText
    val description: PairingDescription = PairingDescription.NoDescription
    /**
     * Always true, even for an empty camera list, so isPairingAvailable returns true for every
     * instance.
     */
    val enabled: Boolean = true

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
        // Identity returns true at once; otherwise the other object must be of this type with all
        // four fields equal.
        if (this !== recordComponent) {
            return if (recordComponent is TransferToMultipleCamerasState) {
                this.cameras == recordComponent.cameras && this.text == recordComponent.text && this.description == recordComponent.description && this.enabled == recordComponent.enabled
            } else {
                false
            }
        }
        return true
    }

    override fun hashCode(): Int {
        return ((this.cameras.hashCode() * 31 + this.text.hashCode()) * 31 + this.description.hashCode()) * 31 + this.enabled.hashCode()
    }

    override fun toString(): String {
        // The enabled value and the closing text are passed to Checks.appendAndFinish to complete
        // the string.
        return Checks.appendAndFinish(StringBuilder("TransferToMultipleCameras(cameras=").append(this.cameras).append(", text=").append(this.text).append(", description=").append(this.description).append(", enabled="), this.enabled, ")")
    }
}
