package toolbar

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.setValue

/** The height in pixels of a top bar that collapses within [heightRange] as its content scrolls. */
class CollapsingToolbarState(val heightRange: ClosedFloatingPointRange<Float>, height: Float = heightRange.endInclusive) {
    var height by mutableFloatStateOf(height)
        private set

    /** Changes the height by [delta], within the range; returns the part of [delta] that it took. */
    fun consume(delta: Float): Float {
        val old = height
        height = (old + delta).coerceIn(heightRange)
        return height - old
    }

    companion object {
        val Saver: Saver<CollapsingToolbarState, List<Float>> = Saver(
            save = { listOf(it.heightRange.start, it.heightRange.endInclusive, it.height) },
            restore = { CollapsingToolbarState(it[0]..it[1], it[2]) },
        )
    }
}
