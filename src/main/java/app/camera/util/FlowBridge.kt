/*
 * Offers static coroutine and collection helpers. collectInto turns an Item into an element of an
 * output list. awaitClose2 must run inside the producer's own coroutine, suspends until the
 * channel closes, and then runs a cleanup block.
 */
package app.camera.util

import adapters.ItemAdapter
import adapters.ItemWrapper
import items.Item
import items.UnsupportedItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume

object FlowBridge {

    @JvmStatic
    fun collectInto(input: Item, output: ArrayList<Any?>) {
        // UnsupportedItem throws NullPointerException, an ItemWrapper adds its delegate rather
        // than itself, and any other item is added wrapped in a new ItemAdapter.
        when (input) {
            is UnsupportedItem -> throw NullPointerException()
            is ItemWrapper -> output += input.delegate
            else -> output += ItemAdapter(input)
        }
    }

    // Suspends until the producer is closed, then runs block (also on cancellation or failure).
    @JvmStatic
    suspend fun awaitClose2(producer: ProducerScope<*>, block: () -> Unit) {
        // A ProducerScope is also the Job of its coroutine, so this identity check fails when
        // called from any other coroutine.
        if (coroutineContext[Job] !== producer) {
            throw IllegalStateException("awaitClose() can only be invoked from the producer context")
        }
        try {
            // SendChannel.invokeOnClose accepts only one handler per channel, so a second
            // registration on the same producer throws.
            suspendCancellableCoroutine<Unit> { cont ->
                producer.invokeOnClose { cont.resume(Unit) }
            }
        } finally {
            block()
        }
    }

}
