/*
 * Emits a countdown from start down to 1, one value per second. It completes one second after
 * emitting 1. A start of zero or less emits nothing.
 */
package qualara.remote

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class CountdownFlow(private val start: Int) {
    fun build(): Flow<Int> = flow {
        var time = start
        if (time <= 0) return@flow
        emit(time)
        while (true) {
            delay(1.toDuration(DurationUnit.SECONDS))
            time -= 1
            if (time <= 0) return@flow
            emit(time)
        }
    }
}
