/*
 * Runs a callback once a UUID's timeout passes without another schedule call for that UUID; the
 * map of pending jobs is guarded by its own lock.
 */
package app.scan

import app.lifecycle2.EventLog
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AdvertisementExpiry(eventLog: EventLog) {
    private val scope = CoroutineScope(Dispatchers.Default)
    private val pendingJobs = mutableMapOf<String, Job>()

    fun schedule(uuid: String, timeout: Duration, onExpired: () -> Unit) {
        synchronized(pendingJobs) {
            pendingJobs[uuid]?.cancel()
            pendingJobs[uuid] = scope.launch {
                delay(timeout)
                val current = synchronized(pendingJobs) {
                    // Only the job still mapped to this UUID removes its entry and fires, so
                    // rescheduling "a" 2s into a 5s wait fires once, near 7s; onExpired runs
                    // outside the lock.
                    isActive && pendingJobs[uuid] === coroutineContext[Job] && pendingJobs.remove(uuid) != null
                }
                if (current) {
                    onExpired()
                }
            }
        }
    }
}
