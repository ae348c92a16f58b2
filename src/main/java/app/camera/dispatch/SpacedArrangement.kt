package app.camera.dispatch

import layout.ItemArranger
import units.ScreenDensity

/**
 * Places every item but the last back to back from zero, then pins the last item to the end, so
 * gaps and overlaps fall just before it.
 */
class SpacedArrangement : ItemArranger {
    // Items are placed one after another; the last one is aligned to the end of the available size.
    override fun arrange(totalSize: Int, density: ScreenDensity, sizes: IntArray, outPositions: IntArray) {
        var currentOffset = 0
        sizes.forEachIndexed { index, size ->
            if (index == sizes.lastIndex) {
                outPositions[index] = totalSize - size
            } else {
                outPositions[index] = currentOffset
                currentOffset += size
            }
        }
    }
}
