package app.pool

import pools.SimplePool

/**
 * Pool whose acquire and release calls are serialized on a private lock.
 */
internal class SynchronizedPool(capacity: Int) : SimplePool(capacity) {

    /**
     * Private lock, so outside code cannot hold it and stall acquire or release.
     */
    private val lock = Any()

    override fun acquire(): Any? = synchronized(lock) { super.acquire() }

    override fun release(instance: Any): Boolean {
        return synchronized(lock) { super.release(instance) }
    }
}
