package net.grandcentrix.leicasdk.internal.util

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.grandcentrix.libleica.CameraState
import net.grandcentrix.libleica.CameraStateCallback

/**
 * Wrapper class for a CameraStateCallback object.
 * This enables the user to receive CameraState updates via a lambda.
 *
 * @param helperClosure a closure to be called upon receiving a update
 */
class CameraStateCallbackWrapper(val helperClosure: (CameraState) -> Unit) : CameraStateCallback() {
    /**
     * This returns at once. Each update runs in its own GlobalScope coroutine, so closures may
     * overlap and finish out of arrival order.
     */
    override fun onUpdate(cameraState: CameraState) {
        // This internal processing can take place asynchronously
        @OptIn(DelicateCoroutinesApi::class)
        GlobalScope.launch {
            helperClosure(cameraState)
        }
    }
}
