/*
 * On resume, whatever the result, wraps the owner's flowProcessing reference in a FunctionAdapter
 * with cases 0, creates an unintercepted coroutine from it that completes into the owner, and
 * starts it with Unit; any Throwable raised while starting goes to A3_2.a with the owner.
 */
package app.flow

import T6.Z5_2
import U6.A3_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

class FlowProcessingContinuation(
    override val context: CoroutineContext,
    private val flowOwner: Wf.g_2,
) : Continuation<Any?> {
    override fun resumeWith(result: Result<Any?>) {
        // Starts flowProcessing as a cancellable coroutine that completes into the owner
        val flowProcessing = FunctionAdapter(
            1, flowOwner, Wf.g_2::class.java, "flowProcessing",
            "flowProcessing(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0, 0
        )
        try {
            @Suppress("UNCHECKED_CAST")
            val coroutine = (flowProcessing as suspend () -> Unit).createCoroutineUnintercepted(flowOwner)
            Uf.a_2.h(Z5_2.c(coroutine), Unit)
        } catch (e: Throwable) {
            A3_2.a(flowOwner, e)
        }
    }
}
