/*
 * Suspends until a Bluetooth state broadcast arrives, then clears the controller's
 * awaiting-Bluetooth flag. On first run it registers a receiver for BluetoothIntents.STATE_FILTER
 * with the enabler's receiver registry. The continuation is handed to ReceiverCallback, which can
 * resume this state machine. label records whether the receiver has been registered.
 */
package app.camera.connection

import H9.ApiLevels

import T6.Z5_2

import android.content.Context
import android.content.IntentFilter

import De.CancelHandler

import app.bluetooth4.BluetoothIntents
import app.bluetooth4.BluetoothStateCallback
import app.bluetooth4.ReceiverCallback

class ReceiverRegistrationCoroutine(
    val controller: ConnectionFlowController,
    val session: CameraConnection,
    completion: ie.c_2<Any?>?
) : ke.i_2(2, completion), se.n_2<Pf.z_2, ie.c_2<de.x_2>, Any?> {
    /**
     * 0 means not yet started and 1 means waiting on the receiver; any other value makes
     * invokeSuspend throw.
     */
    var label = 0

    override fun create(value: Any?, completion: ie.c_2<*>): ie.c_2<de.x_2> {
        @Suppress("UNCHECKED_CAST")
        return ReceiverRegistrationCoroutine(controller, session, completion as ie.c_2<Any?>)
    }

    override fun invoke(scope: Pf.z_2, completion: ie.c_2<de.x_2>): Any? {
        return (create(scope, completion) as ReceiverRegistrationCoroutine).invokeSuspend(de.x_2.a)
    }

    override fun invokeSuspend(value: Any?): Any? {
        val suspended = je.a_2.COROUTINE_SUSPENDED
        val state = label
        val unit = de.x_2.a
        val owner = controller
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            T6.w0_2.e(value)
        } else {
            T6.w0_2.e(value)
            val enabler = owner.bluetoothEnabler
            val identifier = session.identifier()
            // label is set to 1 before registering, so a later resume takes the state-1 path and
            // skips re-registration.
            label = 1
            val callback = BluetoothStateCallback(null, identifier, 1)
            val registry = enabler.receiverRegistry
            val continuation = Pf.l(1, Z5_2.c(this))
            continuation.q()
            // The continuation gets a CancelHandler holding the registry, and the same registry,
            // state callback and continuation are passed to ReceiverCallback.
            continuation.t(CancelHandler(9, registry))
            val receiver = D2.r_2(ReceiverCallback(registry, callback, continuation))
            val filter: IntentFilter = BluetoothIntents.STATE_FILTER
            val withFlags = ApiLevels.supportsReceiverFlags()
            val context: Context = registry.context
            // The overload with a flags argument is used only where
            // ApiLevels.supportsReceiverFlags() reports support; otherwise the two-argument form
            // is used.
            if (withFlags) {
                context.registerReceiver(receiver, filter, 2)
            } else {
                context.registerReceiver(receiver, filter)
            }
            registry.receiver = receiver
            // If the continuation already has a result, outcome becomes unit and the code falls
            // through without suspending. Only a suspended marker makes the method return.
            var outcome = continuation.p()
            if (outcome != suspended) {
                outcome = unit
            }
            if ((if (outcome != suspended) unit else outcome) == suspended) {
                return suspended
            }
        }
        // Reached either after a resume with label 1 or when the continuation completed without
        // suspending.
        owner.setAwaitingBluetooth(false)
        return unit
    }
}
