/*
 * Holds five untyped fields that each interface callback casts to its own types, so the same
 * fields mean different things depending on which callback runs. One callback starts media
 * preloading, one connects a camera through the SDK, one passes an event to a listener, and the
 * longest builds a chained connection request with retries for a Bluetooth camera. Both
 * constructors store the fields the same way and differ only in parameter types and order.
 */
package app.camera.connection

import Md.B_2
import Md.C_2
import Md.N_2
import Md.e_2
import T6.h6_2
import U6.j3_2
import app.camera.dispatch.CameraActionHandler
import app.camera.state.BluetoothCamera
import app.prileza.DeviceNameProvider
import app.retry.RetryDefaults
import app.retry.RetryErrorMapper
import com.evrerex.oneleicaapp.connection.BleException
import com.evrerex.oneleicaapp.connection.CameraConnectionController
import java.io.IOException
import java.io.Serializable
import kotlin.jvm.internal.t_2
import kotlin.jvm.internal.x_2
import net.grandcentrix.leicasdk.internal.LeicaSdkImpl
import net.grandcentrix.leicasdk.internal.media.MediaServiceImpl
import net.grandcentrix.libleica.CameraInfo

class CameraSdkTask : Ad.p_2, Ad.d_2, D2.e_2, Ad.B_2 {
    /**
     * Callers must fill these fields with exactly the types the invoked callback casts to, or a
     * ClassCastException is thrown there.
     */
    @JvmField
    val service: Any?

    @JvmField
    val items: Any?

    @JvmField
    val name: Any?

    @JvmField
    val payload: Any?

    @JvmField
    val flag: Boolean

    constructor(service: Any?, items: Any?, name: Any?, payload: Serializable?, flag: Boolean) {
        this.service = service
        this.items = items
        this.name = name
        this.payload = payload
        this.flag = flag
    }

    /**
     * Same fields as the other constructor, but name must be a String and flag comes before
     * payload.
     */
    constructor(service: Any?, items: Any?, name: String?, flag: Boolean, payload: Any?) {
        this.service = service
        this.items = items
        this.name = name
        this.flag = flag
        this.payload = payload
    }

    /**
     * Casts the fields to a media service, two lists and a Long, then passes them with the emitter
     * to startPreloadMediaObjects.
     */
    override fun f(emitter: Id.b_2) {
        MediaServiceImpl.startPreloadMediaObjects(
            service as MediaServiceImpl?,
            items as List<*>?,
            name as List<*>?,
            payload as Long?,
            flag,
            emitter
        )
    }

    override fun g(emitter: Md.q_2) {
        // In this callback, service is the controller, items the camera, payload a reference
        // handed on to ApplyFiltersClicked, and name must be a String for the request.
        val connection = service as CameraConnectionController
        val camera = items as BluetoothCamera
        val resetOnRetry = flag
        val nameRef = payload as t_2
        // An existing connection is reported to the emitter and no new attempt is made.
        if (connection.state !is DisconnectedState) {
            emitter.h(BleException.BleAlreadyConnected)
            return
        }
        val attemptCounter = x_2()
        val locator = connection.serviceLocator
        val requestFactory = locator.resolveSource(camera)
        val value = locator.preferences.getValue() as DeviceNameProvider
        // Ordinal 0 selects id 19 and ordinal 1 selects 31; any other category ordinal throws, so
        // a new category needs its own branch here.
        val nameId = when (camera.model.category().ordinal) {
            0 -> 19
            1 -> 31
            else -> throw NoWhenBranchMatchedException()
        }
        val request = requestFactory.createSimpleRequest(camera, name as String, value.resolveName(nameId), resetOnRetry)
        val nextHandler =
            ApplyFiltersClicked(
                downstream = emitter,
                camera = camera,
                name = nameRef,
                resetOnRetry = resetOnRetry,
                attemptCounter = attemptCounter,
                connection = connection
            )
        val emptyConsumer = Fd.g_2.d
        val emptyAction = Fd.g_2.c
        // Each wrapper takes the previous one as its source, so this sequence fixes the order of
        // the layers; the controller reaches ConnectionStepHandler with code 2 and
        // ConnectionActionRunner with codes 3 and 4.
        val withEvents = B_2(request, nextHandler, emptyConsumer, emptyAction)
        val stepHandler = ConnectionStepHandler(connection, 2)
        val withSubscribe = C_2(withEvents, stepHandler, emptyAction)
        val terminateRunner = ConnectionActionRunner(connection, 3)
        val withTerminate = e_2(withSubscribe, terminateRunner, 2)
        val disposeRunner = ConnectionActionRunner(connection, 4)
        val withDispose = C_2(withTerminate, emptyConsumer, disposeRunner)
        val durationField = If.a_2.g
        // Retries are spaced by 500 ms.
        val retryDelay = h6_2.e(500, If.c_2.MILLISECONDS)
        val actionHandler = CameraActionHandler(3)
        val retryField = RetryDefaults.defaultValue
        val retryMapper = RetryErrorMapper(actionHandler, retryDelay)
        // Retries are mapped through RetryErrorMapper using the action handler and the delay
        // above; ResetFiltersClicked is applied after the retry layer.
        val withRetry = N_2(withDispose, retryMapper, 7)
        val resetHandler = ResetFiltersClicked
        val mapped = N_2(withRetry, resetHandler, 4)
        // The subscription handle is stored on the controller, and ConnectErrorHandler receives
        // both the controller and this emitter.
        connection.connectionDisposable = j3_2.k(
            mapped,
            ConnectErrorHandler(connection, emitter, 1),
            null,
            6
        )
    }

    override fun x(emitter: Nd.c_2) {
        // Here payload is the SDK callback, which is passed with the camera info, name and flag to
        // connectCameraEmitter.
        val callback = payload as se.k?
        LeicaSdkImpl.connectCameraEmitter(
            service as LeicaSdkImpl?,
            items as CameraInfo?,
            name as String?,
            flag,
            callback,
            emitter
        )
    }

    override fun accept(o: Any) {
        val listener = o as O2.E_2
        // Here service is the event whose a and b go to the listener, items is the diagnostic
        // object, name the config and payload an optional IOException.
        val event = service as K2.d_2
        val kind = event.a
        val config = name as O2.v_2?
        val ioError = payload as IOException?
        val diag = items as O2.q_2?
        listener.e(kind, event.b, diag, config, ioError, flag)
    }
}
