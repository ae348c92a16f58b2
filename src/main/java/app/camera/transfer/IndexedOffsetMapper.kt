package app.camera.transfer

import B1.h_2

import T6.e0_2

import U6.R2_2

import k0.d_2

import v0.U

class IndexedOffsetMapper(
    val mapping: (Int) -> Int,
    val source: d_2,
    val count: Int,
    val startPadding: Int,
    val endPadding: Int
) : (B1.b_2) -> h_2 {
    override fun invoke(viewport: B1.b_2): h_2 {
        // Interpolates between the mapped position of the current index and its neighbour by the current fraction.
        val currentStart = source.i()
        val startPosition = mapping.invoke(currentStart)
        val velocity = (source.c.g as U).j()
        // The sign of velocity picks the index after or before the current one; a value of
        // exactly 0 gives delta 0.
        val delta = (mapping.invoke(Math.signum(velocity).toInt() + source.i()) - startPosition).toFloat()
        val projected = Math.abs(velocity) * delta + startPosition
        // With count 0 this stays at 0 rather than becoming -1.
        val maxIndex = (count - 1).coerceAtLeast(0)
        val scrollOffset = (R2_2.b(projected, 0f, maxIndex.toFloat()) * (startPadding + endPadding)).toInt()
        return h_2(e0_2.a(scrollOffset, 0))
    }
}
