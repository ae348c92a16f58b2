package net.grandcentrix.leicasdk.internal.util

import net.grandcentrix.libleica.ProgressCallback
import net.grandcentrix.libleica.ProgressUpdate

/**
 * Wrapper class for a ProgressCallback object.
 * This enables the user to receive ProgressUpdate updates via a lambda.
 *
 * @param helperClosure a closure to be called upon receiving a update
 */
class ProgressCallbackWrapper(val helperClosure: (ProgressUpdate) -> Unit) : ProgressCallback() {
    override fun onUpdate(progressUpdate: ProgressUpdate) {
        // The closure is called synchronously on the delivering thread, unlike
        // CameraStateCallbackWrapper.
        helperClosure(progressUpdate)
    }
}
