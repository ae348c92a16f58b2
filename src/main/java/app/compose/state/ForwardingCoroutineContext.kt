/*
 * Coroutine context wrapper that forwards every lookup and fold to a delegate and wraps each plus
 * or minusKey result again, so derived contexts keep the wrapper. When the delegate's dispatcher
 * is a DeferredDispatcher and the derived context has a different dispatcher or none, that
 * dispatcher's immediate flag is cleared. Equality and hash depend only on the delegate.
 */
package app.compose.state

import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

/**
 * Using CoroutineDispatcher as a context key needs the experimental stdlib opt-in.
 */
@OptIn(ExperimentalStdlibApi::class)
class ForwardingCoroutineContext(
    val delegate: CoroutineContext
) : CoroutineContext {

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        return delegate[key]
    }

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        return delegate.fold(initial, operation)
    }

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        val context = delegate.minusKey(key)
        // Clear the flag on the current dispatcher if the new context uses a different one.
        val oldDispatcher = this[CoroutineDispatcher]
        val newDispatcher = context[CoroutineDispatcher]
        // With DeferredDispatcher D in the delegate, plus(Job()) keeps D and leaves the flag
        // alone, while plus(another dispatcher) or minusKey(CoroutineDispatcher) yields a
        // dispatcher other than D, or null, so D.immediate becomes false.
        if (oldDispatcher is DeferredDispatcher && oldDispatcher != newDispatcher) {
            oldDispatcher.immediate = false
        }
        return ForwardingCoroutineContext(context)
    }

    override fun plus(context: CoroutineContext): CoroutineContext {
        val newContext = delegate + context
        // Clear the flag on the current dispatcher if the new context uses a different one.
        val oldDispatcher = this[CoroutineDispatcher]
        val newDispatcher = newContext[CoroutineDispatcher]
        if (oldDispatcher is DeferredDispatcher && oldDispatcher != newDispatcher) {
            oldDispatcher.immediate = false
        }
        return ForwardingCoroutineContext(newContext)
    }

    /**
     * Two wrappers of equal delegates are equal, but a wrapper never equals its bare delegate.
     */
    override fun equals(other: Any?): Boolean {
        return other is ForwardingCoroutineContext && delegate == other.delegate
    }

    override fun hashCode(): Int {
        return delegate.hashCode()
    }

    override fun toString(): String {
        return "ForwardingCoroutineContext(delegate=$delegate)"
    }
}
