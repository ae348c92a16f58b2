// AbortFlowException is internal to kotlinx.coroutines.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.camera.dispatch

import app.ble.AdvertisementMapper
import app.camera.state.BluetoothCamera
import app.camera.state.CameraStatus
import app.camera.util.ModelResolver
import app.camera.util.toModelFromDevice
import app.camera2.LeicaLooksCamera
import app.camera2.LookBase
import app.device.CameraDevice
import app.sorting.SortComparator
import bluetooth.advertising.BluetoothDiscoveryResult
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlinx.coroutines.launch
import lens.ObvaRenRepository
import lens.ObvaRenSource
import net.grandcentrix.libleica.SettingType

/**
 * Flow collector whose behaviour for each emitted value is chosen by [caseIndex].
 */
class FlowCollectorSwitch(
    val caseIndex: Int,
    val target: Any,
    val owner: Any,
) : FlowCollector<Any?> {

    /**
     * Routes to case 8, so the action runs on each value before the value is passed on to the
     * wrapped collector.
     */
    constructor(collector: FlowCollector<Any?>, action: suspend (Any?) -> Unit) : this(8, collector, action)

    /**
     * Routes to case 6: the predicate is stored as target and the result reference as owner, so
     * the first value that passes is captured and collection stops.
     */
    constructor(predicate: suspend (Any?) -> Boolean, result: Ref.ObjectRef<Any?>) : this(6, predicate, result)

    /**
     * Each branch casts target and owner to the types that branch expects, so a caseIndex paired
     * with the wrong arguments fails with ClassCastException only when the first value arrives,
     * not at construction.
     */
    override suspend fun emit(value: Any?) {
        when (caseIndex) {
            0 -> {
                // Any Number is narrowed to Int, dropping any fraction, and the same index goes
                // first to owner and then to the target function.
                val idx = (value as Number).toInt()
                (owner as v0.V_2).o(idx)
                (target as Function1<Int, *>).invoke(idx)
            }
            1 -> {
                // The whole batch is mapped at once, and send suspends this emitter while the
                // producer channel cannot accept the element.
                val events = value as List<*>
                (target as ProducerScope<Any?>).channel.send(
                    (owner as AdvertisementMapper).mapAdvertisements(events)
                )
            }
            2 -> {
                // Each advertisement becomes one discovery result in the same order, and
                // auto-connect is allowed only when the reported state is Connectable.
                val dataList = value as List<AdvertisementData>
                (target as FlowCollector<Any?>).emit(
                    dataList.map { data ->
                        BluetoothDiscoveryResult(
                            bluetoothCamera = BluetoothCamera(
                                data.cameraName,
                                data.cameraModel,
                                data.macAddress,
                                data.uuid,
                                data.batteryLevel,
                            ),
                            allowAutoConnect = data.cameraState == CameraStatus.Connectable,
                        )
                    }
                )
            }
            3 -> {
                // A downstream failure is recorded in the owner reference before it is rethrown,
                // so the caller can later tell that the exception came from downstream.
                try {
                    (target as FlowCollector<Any?>).emit(value)
                } catch (e: Throwable) {
                    (owner as Ref.ObjectRef<Any?>).element = e
                    // Rethrowing keeps the failure propagating, so recording it does not swallow
                    // it.
                    throw e
                }
            }
            4 -> {
                // Values are forwarded while the predicate holds; the first value that fails it is
                // not emitted and ends the collection.
                val pass = (target as suspend (Any?) -> Boolean)(value)
                if (pass) {
                    (owner as FlowCollector<Any?>).emit(value)
                } else {
                    // The exception carries this collector as its owner, which lets the
                    // surrounding operator recognise its own abort and stop quietly instead of
                    // reporting an error.
                    throw AbortFlowException(this)
                }
            }
            5 -> {
                // The transform runs on every value and its result, including null, is emitted in
                // place of the original.
                val transformed = (owner as suspend (Any?) -> Any?)(value)
                (target as FlowCollector<Any?>).emit(transformed)
            }
            6 -> {
                // Values that fail the predicate are dropped without a trace; only the first match
                // is kept.
                val pass = (target as suspend (Any?) -> Boolean)(value)
                if (pass) {
                    (owner as Ref.ObjectRef<Any?>).element = value
                    // Aborting right after storing means at most one value is ever written to the
                    // reference.
                    throw AbortFlowException(this)
                }
            }
            // Behaves exactly like case 6.
            7 -> {
                val pass = (target as suspend (Any?) -> Boolean)(value)
                if (pass) {
                    (owner as Ref.ObjectRef<Any?>).element = value
                    throw AbortFlowException(this)
                }
            }
            // The side effect finishes before the value moves downstream, so it sees values in
            // emission order.
            8 -> {
                (owner as suspend (Any?) -> Unit)(value)
                (target as FlowCollector<Any?>).emit(value)
            }
            9 -> {
                val settingType = value as SettingType
                // The incoming setting type is used only for the cast; the emitted value comes
                // from reading the source.
                val lensSetting = (owner as ObvaRenRepository).source as ObvaRenSource
                val resolved = lensSetting.readObvaRenMode()
                val finalValue = resolved.getOrNull()
                // When the read yields no value, nothing is emitted for this input.
                if (finalValue != null) {
                    (target as FlowCollector<Any?>).emit(finalValue)
                }
            }
            10 -> {
                val info = value as g0.i_2
                // Only d_2 entries are added; an e_2 removes the element equal to its a field;
                // other types leave the list unchanged.
                val shouldAdd = info is g0.d_2
                val set = target as ArrayList<Any?>
                if (shouldAdd) {
                    set.add(info)
                } else if (info is g0.e_2) {
                    set.remove(info.a)
                }
                // Availability is recomputed after every event, so adding one d_2 and then
                // removing it sets false again.
                val available = set.isNotEmpty()
                (owner as v0.Q_2).setValue(available)
            }
            11 -> {
                val address = value as k4.c_2
                (target as k4.i_2).b(owner as o4.p_2, address)
            }
            12 -> {
                val info = value as g0.i_2
                // g_2, d_2 and l entries are added; h_2, e_2, m_2 and k each remove the element
                // equal to their a field.
                val shouldAdd = info is g0.g_2
                        || info is g0.d_2
                        || info is g0.l
                (target as androidx.collection.x_2).apply {
                    if (shouldAdd) {
                        this.a(info)
                    } else if (info is g0.h_2) {
                        this.c(info.a)
                    } else if (info is g0.e_2) {
                        this.c(info.a)
                    } else if (info is g0.m_2) {
                        this.c(info.a)
                    } else if (info is g0.k) {
                        this.c(info.a)
                    }
                }
                val objectsSet = target as androidx.collection.x_2
                val items = objectsSet.a
                val size = objectsSet.b
                var bits = 0
                // Only the first size slots of the items array are read. The flags combine as d_2
                // = 1, g_2 = 2 and l = 4, so a set holding one g_2 and one l yields 6.
                for (index in 0 until size) {
                    val label = items[index] as g0.i_2
                    if (label is g0.g_2) {
                        bits = bits or 2
                    } else if (label is g0.d_2) {
                        bits = bits or 1
                    } else if (label is g0.l) {
                        bits = bits or 4
                    }
                }
                (owner as o0.X_2).a.o(bits)
            }
            13 -> {
                val newItem = (value as N0.c_2).a
                val mutableState = target as b0.c_2
                val previousItem = (mutableState.d() as N0.c_2).a
                val sameType = T6.i7_2.c(previousItem)
                val newType = T6.i7_2.c(newItem)
                val previousTypeId = N0.c_2.f(previousItem)
                val newTypeId = N0.c_2.f(newItem)

                // Only when both checks pass and the type ids differ is the change handed to a
                // launched coroutine; in every other case the state is replaced synchronously.
                if (sameType && newType && previousTypeId != newTypeId) {
                    val block = s0.B_2(mutableState, newItem, null)
                    (owner as CoroutineScope).launch(block = block)
                } else {
                    // The new item is wrapped again before being stored, matching how the previous
                    // item was read through d().
                    mutableState.e(N0.c_2(newItem))
                }
            }
            14 -> {
                val info = value as g0.i_2
                val target = target as u0.a_2
                // An l event builds and publishes a new context, m_2 and k call d() on the current
                // context if one exists, and any other event is forwarded to target.e with the
                // scope.
                when (info) {
                    is g0.l -> {
                        // The forwarder is created once from target.j and cached in target.k, so
                        // later l events reuse it.
                        val forwarder = target.k ?: run {
                            val c = u0.A_2.a(target.j)
                            target.k = c
                            c
                        }
                        val context = forwarder.a(target)
                        context.b(
                            info,
                            target.f,
                            target.n,
                            target.o,
                            (target.h.value as O0.s_2).a,
                            (target.i.value as u0.h_2).d,
                            target.p,
                        )
                        // Publishing the context here is what lets later m_2 and k events reach
                        // it.
                        target.l.value = context
                    }
                    is g0.m_2 -> {
                        (target.l.value as u0.t_2?)?.d()
                    }
                    is g0.k -> {
                        (target.l.value as u0.t_2?)?.d()
                    }
                    else -> {
                        target.e.f(info, owner as CoroutineScope)
                    }
                }
            }
            15 -> {
                val info = value as g0.i_2
                val fakeAlias = target as u0.w_2
                when {
                    info is g0.n_2 -> {
                        // The flag y chooses whether n_2 events go to F0 or to z.a.
                        if (fakeAlias.y) {
                            fakeAlias.F0(info)
                        } else {
                            fakeAlias.z.a(info)
                        }
                    }
                    else -> {
                        // On first use the dispatcher is built from u and r, f1.f_2.m is called
                        // with the alias, and the result is cached in v; later events skip all
                        // three steps.
                        val dispatcher = fakeAlias.v ?: run {
                            val p0 = fakeAlias.u
                            val p1 = fakeAlias.r
                            val created = O8.i_2(p0, p1)
                            f1.f_2.m(fakeAlias)
                            fakeAlias.v = created
                            created
                        }
                        dispatcher.f(info, owner as CoroutineScope)
                    }
                }
            }
            16 -> {
                val contextData = value as n2.b_2
                val sessionKey = v8.q_2.b
                // The session id may be null, and a model is still built and emitted in that case.
                val sessionId = contextData.c(sessionKey) as String?
                val model = v8.r_2(sessionId)
                (target as FlowCollector<Any?>).emit(model)
            }
            else -> {
                val models = value as List<CameraDevice>
                // The devices are sorted with SortComparator(20) before mapping, so the emitted
                // list follows that order, not the input order.
                val converted = models.sortedWith(SortComparator(20)).map { modelV ->
                    val commonCamera = toModelFromDevice(modelV)
                    val looks = modelV.meta.lookIds
                    val lookBases = ArrayList<LookBase>()
                    for (id in looks) {
                        // A look id that throws IllegalArgumentException is logged and skipped, so
                        // one bad id does not drop the whole camera.
                        val look = try {
                            ModelResolver.findModel(id)
                        } catch (e: IllegalArgumentException) {
                            vh.d_2.a.e(e, "Failed to retrieve look from look id: $id")
                            null
                        }
                        if (look != null) {
                            lookBases.add(look)
                        }
                    }
                    // A null firmware version becomes an empty string, and the resolved looks are
                    // passed as a set, which removes duplicates.
                    LeicaLooksCamera(
                        deviceId = modelV.cameraName,
                        name = commonCamera.name,
                        colorCast = commonCamera.colorCast,
                        isActive = commonCamera.isActive,
                        enabledLuts = commonCamera.enabledLuts,
                        usedCapacity = commonCamera.storage.usedCapacity,
                        firmwareVersion = modelV.meta.firmwareVersion ?: "",
                        latestLutId = commonCamera.latestLutId,
                        availableLuts = lookBases.toSet(),
                    )
                }
                (target as FlowCollector<Any?>).emit(converted)
            }
        }
    }
}
