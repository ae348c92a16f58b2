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
                // First entry unequal to IdleItemState; an empty or all-equal array yields IdleItemState.
                val nonIdle = formats.firstOrNull { it != IdleItemState } ?: IdleItemState
                collector.emit(nonIdle)
            }
        }
    }
}
