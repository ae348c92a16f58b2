/*
 * Builds a deferred value for one of several camera and Bluetooth jobs, chosen by kind, from the
 * untyped target and argument. get() casts both values to the types that branch needs, so a kind
 * paired with the wrong objects fails with a ClassCastException. Some kinds refuse work up front:
 * a controller that is not disconnected, a device whose connect flag is already set, a session
 * that is not connected, or an unsupported focus mode. Kind 6 creates a nested CameraTask of kind
 * 7 for the same device, so the kind 7 wiring is only reached through the kind 6 guard.
 */
package app.camera.connection

import Ac.TaskCallback
import Bb.PairingCoordinator
import Bb.PairingFunctions
import Mb.CameraMigration
import Md.S0_2

import U6.i3_2
import U6.j3_2

import Wb.ConnectCompletion
import Wf.BoundMethodReference

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context

import app.camera.state.CameraDescriptor
import app.camera.state.CameraInfo

import com.evrerex.oneleicaapp.connection.BleException
import com.evrerex.oneleicaapp.connection.CameraConnectionController
import com.evrerex.oneleicaapp.connection.NotConnectedException
import com.polidea.rxandroidble3.exceptions.BleAlreadyConnectedException
import com.polidea.rxandroidble3.exceptions.BleGattCallbackTimeoutException

import app.pipeline.NativeConnector
import app.pipeline.ConnectFunctions
import app.pipeline.ConnectionFinalizer
import app.pipeline.ConnectionHandler
import app.pipeline.ConnectionTimeouts

import java.util.Collections
import java.util.Objects
import java.util.concurrent.TimeUnit

import app.connections.CameraDaoCall

import net.grandcentrix.leicasdk.internal.tool.ToolServiceImpl
import net.grandcentrix.libleica.AutoFocusMode
import net.grandcentrix.libleica.Feature
import net.grandcentrix.libleica.PointFloat2d
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue

import app.camera.settings3.CameraSession

/** Deferred task whose work is selected by [kind]. */
class CameraTask(
    val kind: Int,
    val target: Any?,
    val argument: Any?
) : Dd.i_2<Any> {
    override fun get(): Any {
        val connectedDevice: Any = when (kind) {
            0 -> {
                val controller = target as CameraConnectionController
                val connection: CameraConnection = argument as BluetoothConnection
                // Only a controller in DisconnectedState may start a connect. Any other state,
                // including one already in ConnectingState, throws BleAlreadyConnected before the
                // state is touched.
                if (controller.state !is DisconnectedState) {
                    throw BleException.BleAlreadyConnected
                }
                val identifier = connection.identifier()
                // The state moves to ConnectingState before the connect chain is built. A second
                // call made during this attempt therefore fails the check above.
                controller.updateState(ConnectingState(identifier))
                // A 39-second timer on the controller's scheduler, passed through
                // ConnectionFunctions.timeoutMapper. It becomes the second source handed to Ld.b_2
                // at the end of this branch.
                val timeoutTicks = Ad.n_2.E(39L, TimeUnit.SECONDS, controller.scheduler)
                    .n(ConnectionFunctions.timeoutMapper, Int.MAX_VALUE)
                val connect = DeferredConnect(0, controller, connection)
                val timed: S0_2 = Id.t_2(2, connect).D(75L, controller.scheduler)
                // Callbacks holding the controller are attached around the connect chain:
                // ConnectionConsumer here and ConnectionAction below. This lets the controller
                // observe the chain's lifecycle, not just its values.
                val onSubscribe = ConnectionConsumer(controller, 1)
                val emptyConsumer = Fd.g_2.d
                val emptyAction = Fd.g_2.c
                val subscribed = Md.B_2(timed, emptyConsumer, onSubscribe, emptyAction)
                val onDispose = ConnectionAction(controller, 1)
                val sources = arrayOf<Ad.q_2>(Md.C_2(subscribed, emptyConsumer, onDispose), timeoutTicks)
                // The connect chain and the timer are passed together as two sources. The value of
                // this call is what kind 0 returns.
                Ld.b_2(2, sources, null)
            }

            1 -> {
                val coordinator = target as PairingCoordinator
                val repository = coordinator.cameraRepository
                val camera = argument as CameraInfo
                // The repository's camera stream is mapped with a ConnectionMapper keyed 19 that
                // holds the requested camera. The repository itself goes to the TaskCallback
                // below.
                val mapped = repository.observeCameras(true).s(ConnectionMapper(19, camera))
                val onEach = TaskCallback(9, repository)
                val tapped = Md.e_2(mapped, onEach, 2)
                // After the PairingFunctions callback, the stream is mapped once more with the
                // coordinator, and that mapping is the branch's result.
                Md.e_2(tapped, PairingFunctions.callback, 1).s(ConnectionMapper(4, coordinator))
            }

            2 -> {
                val migration = target as CameraMigration
                val camera = (migration.migrationSource as MigratableCameraSource).camera
                // result keeps this initial value on both log-only paths, so a missing camera or a
                // serial mismatch does not produce an error value.
                var result: Ad.a_2 = Id.g_2.e
                if (camera != null) {
                    // Both the argument and the stored serial go through the same Hf.o_2.X call
                    // with '0' before comparing. A null stored serial is compared as null instead
                    // of being passed to X.
                    val serialNumber = Hf.o_2.X(argument as String, '0')
                    val storedSerial = camera.details().serialNumber
                    if (serialNumber == (if (storedSerial != null) Hf.o_2.X(storedSerial, '0') else null)) {
                        val store = migration.cameraStore as CameraStore
                        val record = camera.toRecord()
                        val dao = store.cameraDao
                        val insert = CameraDaoCall(dao, record, 1)
                        // The insert built from the store's DAO and the camera's record is
                        // combined with the store's scheduler and a TaskCallback holding the
                        // migration. It replaces the initial result only on a serial match.
                        result = Id.c_2(4, insert).m(store.scheduler).g(TaskCallback(4, migration))
                    } else {
                        vh.d_2.a.o("There is migratable camera but cameras have different serial number")
                    }
                } else {
                    vh.d_2.a.o("Migration invoked but there is no migratable camera")
                }
                result
            }

            3 -> {
                val connector = target as NativeConnector
                // connectionResult is replaced with a fresh object before connecting. The value
                // read back and returned at the end of this branch is that field.
                connector.setConnecting(false)
                connector.connectionResult = ae.d_2()
                val descriptor = argument as CameraDescriptor
                val connection = connector.bleClient.connect(descriptor.address, false)
                val timeout: Long = ConnectionTimeouts.CONNECT_TIMEOUT
                val timeoutSeconds = If.a_2.j(timeout, If.c_2.SECONDS)
                val timed: S0_2 = connection.D(timeoutSeconds, Zd.e_2.b)
                val connected = Md.N_2(timed, ConnectFunctions.connectedState, 4)
                val first = Md.p_2(connected, 1)
                val handler = ConnectionHandler(connector, descriptor, 1)
                // The connect chain's first matching emission is subscribed with three handlers:
                // ConnectionHandler for this connector and descriptor, a reference to the
                // connector's onConnectError(Throwable) method, and ConnectCompletion.
                val disposable: Hd.i_2 = j3_2.k(
                    Ld.k(first, handler, 0),
                    BoundMethodReference(
                        1, connector, NativeConnector::class.java, "onConnectError",
                        "onConnectError(Ljava/lang/Throwable;)V", 0, 15
                    ),
                    ConnectCompletion(13, connector, descriptor),
                    2
                )
                // The subscription is kept in connector.disposables rather than returned. The
                // caller instead gets connectionResult combined with ConnectionFinalizer.
                i3_2.c(connector.disposables, disposable)
                val result = connector.connectionResult
                val finalizer = ConnectionFinalizer(connector, 1)
                Md.e_2(result, finalizer, 2)
            }

            // Kinds 4 and 5 delegate to static ToolServiceImpl helpers: the argument is a model
            // string for 4 and a byte array for 5.
            4 -> ToolServiceImpl.verifyConnectedToCorrectCameraModel(target as ToolServiceImpl, argument as String)
            5 -> ToolServiceImpl.writeToImageTransfer(target as ToolServiceImpl, argument as ByteArray)

            6 -> {
                val device = target as pd.f_2
                val observable: Ad.n_2
                // Only the call that flips device.e from false to true builds a connection. Any
                // call made while the flag is true gets an error naming the device's MAC address
                // instead.
                if (device.e.compareAndSet(false, true)) {
                    val deviceConnector = device.b
                    val setup = argument as b0.k0_2
                    // The wiring itself is kind 7 of this class, given device.b and the same
                    // setup. Here it is only wrapped with Id.t_2 and a TaskCallback holding the
                    // device.
                    val task = CameraTask(7, deviceConnector, setup)
                    val deferred = Id.t_2(3, task)
                    val onTerminate = TaskCallback(26, device)
                    observable = Md.e_2(deferred, onTerminate, 2)
                } else {
                    val message = w.q_2.f("Already connected to device with MAC address ", device.a.address)
                    observable = Ad.n_2.l(BleAlreadyConnectedException(message))
                }
                observable
            }

            7 -> {
                val deviceConnector = target as rd.e_2
                val setup = argument as b0.k0_2
                val builder = deviceConnector.b
                // These builder fields are read back just below. c becomes the autoConnect flag
                // passed to the connection operation, so this path always connects with false.
                builder.c = false
                builder.d = true
                builder.e = setup.e as nd.s_2
                U6.o_2.a(Boolean::class.javaObjectType, builder.d)
                U6.o_2.a(nd.s_2::class.java, builder.e)
                val autoConnect = builder.c
                val operationFlag = builder.d
                val timeoutConfig = builder.e
                // Fields a to l of component are filled in dependency order. For example, c is
                // built from a and b, d from b, and g from d, e and f, so moving an assignment
                // above its inputs would cast an unset field.
                val component = A7.j_2(0)
                component.a = t4.a_2.a(rd.b_2.a)
                val deviceComponent = builder.b
                val macFactory = deviceComponent.d
                val clientComponent = builder.a
                val clientM = clientComponent.m
                val clientQ = clientComponent.q
                val providerB = t4.a_2.a(nd.f_2(macFactory, clientM, clientQ, 9))
                component.b = providerB
                val clientA = clientComponent.A
                val providerA = component.a as u4.a_2
                component.c = t4.a_2.a(nd.c_2(clientA, providerA, providerB, 1))
                val macFactoryD = deviceComponent.d
                val providerB2 = component.b as u4.a_2
                val clientB = clientComponent.B
                val clientO = clientComponent.o
                val providerD = t4.a_2.a(o4.m_2(macFactoryD, providerB2, clientB, clientO, 15))
                component.d = providerD
                val providerA2 = component.a as u4.a_2
                val factoryE = rd.c_2(providerA2, 0)
                component.e = factoryE
                val factoryG = A6.g_2(27)
                // A setup without a timeout config stops the wiring here with a
                // NullPointerException.
                if (timeoutConfig == null) {
                    throw NullPointerException("instance cannot be null")
                }
                val timeoutFactory = t4.c_2(timeoutConfig)
                val timeoutProvider = nd.e_2(timeoutFactory, 1)
                val providerC = component.c as u4.a_2
                val factoryF = nd.f_2(providerC, factoryE, timeoutProvider, 15)
                val clientO2 = clientComponent.o
                val factoryB = D2.b_2(providerC, factoryE, factoryG, timeoutProvider, clientO2, factoryF)
                component.f = factoryB
                component.g = t4.a_2.a(nd.f_2(providerD, factoryE, factoryB, 11))
                val providerD2 = component.d as u4.a_2
                val factoryF2 = component.f as D2.b_2
                val providerH = t4.a_2.a(o4.c_2(20, providerD2, factoryF2))
                component.h = providerH
                val factoryE2 = component.e as rd.c_2
                val providerC2 = component.c as u4.a_2
                component.i = t4.a_2.a(nd.f_2(factoryE2, providerC2, providerH, 10))
                val providerC3 = component.c as u4.a_2
                component.j = t4.a_2.a(pd.b_2(providerC3, 1))
                // delegateK is handed to providerK and o4.h_2 before it has a target. Its field e
                // is filled further down, once providerH3 exists, which closes the cycle.
                val delegateK = rd.c_2()
                component.k = delegateK
                val factoryG8 = G8.a_2(25)
                val providerK = t4.a_2.a(o4.k(20, delegateK, factoryG8))
                val providerD3 = component.d as u4.a_2
                val delegateK2 = component.k as rd.c_2
                val factoryF3 = component.f as D2.b_2
                o4.h_2(providerD3, providerK, delegateK2, factoryF3, 11)
                if (operationFlag == null) {
                    throw NullPointerException("instance cannot be null")
                }
                val flagFactory = t4.c_2(operationFlag)
                val factoryF8 = f8.d_2(25)
                val factoryYe = Ye.e_2(23, factoryF8)
                val factoryI0 = b0.i0_2(21, factoryF8)
                val factoryF4 = nd.f_2(flagFactory, factoryYe, factoryI0, 7)
                val factoryC5 = Ye.c_2(24, factoryF4)
                val providerC4 = component.c as u4.a_2
                val factoryE3 = component.e as rd.c_2
                val providerG = component.g as u4.a_2
                val providerI = component.i
                val providerJ = component.j
                val providerH2 = component.h as u4.a_2
                val clientO3 = clientComponent.o
                val factoryH = l6.h_2()
                factoryH.d = providerD3
                factoryH.e = providerC4
                factoryH.f = factoryE3
                factoryH.g = providerG
                factoryH.h = providerI
                factoryH.i = providerJ
                factoryH.j = providerH2
                factoryH.k = factoryF3
                factoryH.l = clientO3
                factoryH.m = factoryC5
                val providerH3 = t4.a_2.a(factoryH)
                // The delegate may be bound only once; a second binding throws
                // IllegalStateException.
                if (delegateK2.e != null) {
                    throw IllegalStateException()
                }
                delegateK2.e = providerH3
                val providerC5 = component.c as u4.a_2
                val providerA3 = component.a as u4.a_2
                val macFactoryE = deviceComponent.d
                val clientK = clientComponent.k
                val clientO4 = clientComponent.o
                val deviceJ = deviceComponent.j
                val deviceI = deviceComponent.i
                val factoryN = A5.n_2(providerC5, providerA3, macFactoryE, clientK, clientO4, deviceJ, deviceI, 9)
                val clientP = clientComponent.p
                component.l = t4.a_2.a(o4.e_2(20, clientP, factoryN, false))
                // The contributions from component j, l and d must each be non-null. A null one
                // aborts with "Set contributions cannot be null".
                val list = ArrayList<Any>(3)
                val contribution1 = component.j.get() as rd.d_2?
                if (contribution1 == null) {
                    throw NullPointerException("Set contributions cannot be null")
                }
                list.add(contribution1)
                val contribution2 = component.l.get() as rd.d_2?
                if (contribution2 == null) {
                    throw NullPointerException("Set contributions cannot be null")
                }
                list.add(contribution2)
                val contribution3 = (component.d as u4.a_2).get() as rd.d_2?
                if (contribution3 == null) {
                    throw NullPointerException("Set contributions cannot be null")
                }
                list.add(contribution3)
                // Equal contributions collapse in the HashSet, and the resulting set is read-only.
                val set: Set<*> = if (list.isEmpty()) {
                    Collections.EMPTY_SET
                } else if (list.size == 1) {
                    Collections.singleton(list[0])
                } else {
                    Collections.unmodifiableSet(HashSet(list))
                }
                val factoryM = K4.m_2(7, component)
                val deferred = Md.T_2(factoryM)
                // The disconnect stream from the callback held by component.c is merged with the
                // deferred source built from component, so both feed the result.
                val disconnects = ((component.c as u4.a_2).get() as rd.v_2).c.c
                Objects.requireNonNull(disconnects, "other is null")
                val merged = Ad.n_2.t(deferred, disconnects)
                // getDefaultAdapter returns null on a device without Bluetooth, and that case
                // throws wd.s_2.b before any connect is queued.
                val defaultAdapter = BluetoothAdapter.getDefaultAdapter() ?: throw wd.s_2.b
                // deviceComponent.a is used as the hardware address. Android's getRemoteDevice
                // rejects a malformed address with IllegalArgumentException.
                val remoteDevice: BluetoothDevice = defaultAdapter.getRemoteDevice(deviceComponent.a)
                U6.o_2.b(remoteDevice)
                val context: Context = clientComponent.a
                val gattFactory = E5.D_2(context, false)
                val callback = (component.c as u4.a_2).get() as rd.v_2
                val provider = (component.a as u4.a_2).get() as rd.a_2
                val computation = Zd.e_2.b
                U6.o_2.b(computation)
                val connectTimeout = td.m_2(35L, computation)
                val operationProvider = deviceComponent.i.get() as pd.a_2
                // The connection operation receives the remote device, the callback and provider
                // from component, a timeout built from 35 and the computation scheduler, and the
                // autoConnect flag read from the builder.
                val operation = td.d_2(
                    remoteDevice, gattFactory, callback, provider, connectTimeout, autoConnect,
                    operationProvider
                )
                // The operation is queued on deviceConnector.a, and the queued result is combined
                // with the merged deferred and disconnect sources.
                val queued = deviceConnector.a.b(operation)
                val combined = Ld.b_2(merged, queued)
                // The same contribution set goes to the subscribe-time callback and to
                // TaskCallback 27, so both act on the same three contributions.
                val onSubscribe = g6.c_2(1, set)
                val emptyAction = Fd.g_2.c
                val subscribed = Md.C_2(combined, onSubscribe, emptyAction)
                val onTerminate = TaskCallback(27, set)
                val observable: Ad.n_2 = Md.e_2(subscribed, onTerminate, 2)
                val scheduler = deviceConnector.c
                // Both scheduler calls use deviceConnector.c, so subscription and the other
                // scheduled work share one scheduler.
                observable.A(scheduler).H(scheduler)
            }

            8 -> {
                val gatt = target as BluetoothGatt
                val single: Ad.y_2
                // With no discovered services, the result is an immediate
                // BleGattCallbackTimeoutException built with -1 and operation od.a_2.c. Otherwise
                // the result starts from a 5-second timer on the scheduler passed as the argument,
                // followed by the discovery step for this gatt.
                if (gatt.services.size == 0) {
                    val operation = od.a_2.c
                    single = Ad.y_2.f(BleGattCallbackTimeoutException(gatt, -1, operation))
                } else {
                    val timer = Ad.y_2.r(5L, TimeUnit.SECONDS, argument as Ad.x_2)
                    val discovery = P3.b_2(6, gatt)
                    single = Nd.h_2(timer, discovery, 0)
                }
                single
            }

            9 -> {
                val session = target as CameraSession
                val completable: Ad.a_2
                // A disconnected session yields a NotConnectedException error value instead of
                // throwing.
                if (!session.isConnected) {
                    completable = Ad.a_2.i(NotConnectedException())
                } else {
                    // The feature checks run only for TOUCH and AUTO. For example, TOUCH on a
                    // camera without AUTO_FOCUS_MODE_TOUCH gives the UnsupportedOperationException
                    // below, while any other mode or null skips both checks.
                    val mode = argument as AutoFocusMode?
                    val touchUnsupported = mode == AutoFocusMode.TOUCH &&
                        !session.camera().infoService.isFeatureSupported(Feature.AUTO_FOCUS_MODE_TOUCH)
                    val autoUnsupported = mode == AutoFocusMode.AUTO &&
                        !session.camera().infoService.isFeatureSupported(Feature.AUTO_FOCUS_MODE_AUTO)
                    if (!touchUnsupported && !autoUnsupported) {
                        if (mode == null) {
                            // Without a mode the stored AF mode setting is applied again, if there is one
                            val type = SettingType.AF_MODE
                            completable = if (session.settings.containsKey(type)) {
                                // The stored AF mode value is re-applied with false as the second
                                // argument. With no stored value, the result is the same Id.g_2.e
                                // that kind 2 uses on its no-op paths.
                                session.applySetting(app.collections2.A_2.d(session.settings, type) as SettingValue, false)
                            } else {
                                Id.g_2.e
                            }
                        } else {
                            completable = session.controlService().setAutoFocusMode(mode)
                        }
                    } else {
                        completable = Ad.a_2.i(UnsupportedOperationException("Camera does not support TOUCH/AUTO focus mode"))
                    }
                }
                completable
            }

            else -> {
                // Every kind outside 0 to 9, including negative ones, lands here and expects a
                // PointFloat2d argument.
                val session = target as CameraSession
                if (!session.isConnected) {
                    Ad.a_2.i(NotConnectedException())
                } else {
                    session.controlService().setFocusLocation(argument as PointFloat2d)
                }
            }
        }
        return connectedDevice
    }
}
