/*
 * Builds a Flow whose collect step is chosen by flowType: a filter or switch collector, a retry
 * loop, a stop-on-abort loop, or a combine. The upstream and data are untyped and cast per case,
 * so each flowType needs matching arguments or the cast throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.bluetooth

import app.camera.dispatch.FlowCollectorSwitch
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catchImpl
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlinx.coroutines.flow.internal.combineInternal

class PairingFlowOperator(
    private val flowType: Int,
    private val flow: Any,
    private val data: Any
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (flowType) {
            // Types 0 and 1 both use PairingFilterFlow, with filter codes 0 and 2.
            0 -> (flow as Flow<Any?>).collect(PairingFilterFlow(collector, data as BluetoothStateManager, 0))

            1 -> (flow as Flow<Any?>).collect(PairingFilterFlow(collector, data as BluetoothStateManager, 2))

            2 -> (flow as Flow<Any?>).collect(FlowCollectorSwitch(2, collector, data))

            // Re-collects the upstream as long as the predicate allows a retry
            3 -> {
                val predicate = data as suspend FlowCollector<Any?>.(Throwable, Long) -> Boolean
                // The predicate sees the count before it grows, e.g. the second failure passes 1.
                var attempt = 0L
                var shallRetry: Boolean
                do {
                    shallRetry = false
                    // catchImpl collects the upstream into collector and returns an upstream
                    // exception, or null on normal completion.
                    val cause = (flow as Flow<Any?>).catchImpl(collector)
                    if (cause != null) {
                        if (predicate(collector, cause, attempt)) {
                            shallRetry = true
                            attempt++
                        } else {
                            // A failure the predicate refuses ends the loop by rethrowing it.
                            throw cause
                        }
                    }
                } while (shallRetry)
            }

            // Stops collecting when the own collector aborts the flow
            4 -> {
                val whileCollector = FlowCollectorSwitch(4, data, collector)
                try {
                    (flow as Flow<Any?>).collect(whileCollector)
                } catch (e: AbortFlowException) {
                    // An abort owned by another collector belongs to an outer operator and must
                    // keep propagating.
                    if (e.owner !== whileCollector) {
                        throw e
                    }
                    // After its own abort the flow ends normally, unless the coroutine was
                    // cancelled meanwhile.
                    coroutineContext.ensureActive()
                }
            }

            5 -> (flow as Flow<Any?>).collect(FlowCollectorSwitch(5, collector, data))

            // Combines every flow in the array and passes their latest values to the transform
            // with code 2.
            6 -> collector.combineInternal(
                flow as Array<Flow<Any?>>,
                { null },
                PairingCombineTransform(2, null, data) as suspend FlowCollector<Any?>.(Array<Any?>) -> Unit
            )

            7 -> (flow as Flow<Any?>).collect(FlowCollectorSwitch(9, collector, data))

            8 -> (flow as Flow<Any?>).collect(FlowCollectorSwitch(16, collector, data))

            else -> (flow as Flow<Any?>).collect(FlowCollectorSwitch(17, collector, data))
        }
    }
}
