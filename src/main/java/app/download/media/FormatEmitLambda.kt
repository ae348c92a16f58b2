package app.download.media

import kotlinx.coroutines.flow.FlowCollector

/**
 * Case 0 passes the combined array through; any other case reduces it to a single state.
 */
internal class FormatEmitLambda(private val caseIndex: Int) {
    suspend operator fun invoke(collector: FlowCollector<Any?>, formats: Array<*>) {
        when (caseIndex) {
            0 -> collector.emit(formats)
            else -> {
                // First entry unequal to k4.a_2.a; an empty or all-equal array yields k4.a_2.a.
                val nonIdle = formats.firstOrNull { it != k4.a_2.a } ?: k4.a_2.a
                collector.emit(nonIdle)
            }
        }
    }
}
