/*
 * Lays out a header from four required children plus an optional leading spacer and an optional
 * trailing icon, then hands them to HeaderPlacement. The children must arrive in a fixed order:
 * leading icon, center icon, first row, second row, then the spacer if hasLeading, then the
 * trailing icon if hasTrailing. Fewer children than the flags imply throws
 * IndexOutOfBoundsException.
 */
package ui.cameraheader

import B1.a_2
import d1.G_2
import d1.H_2
import d1.I_2
import d1.J_2
import util.AlignmentUtils

internal class HeaderMeasurePolicy(
    private val hasLeading: Boolean,
    private val hasTrailing: Boolean,
    private val alignmentBias: Float
) : H_2 {
    override fun h(measureScope: J_2, measurables: List<G_2>, constraints: Long): I_2 {
        val p = measurables.map { it.c(constraints) }

        val leadingIcon = p[0]
        val centerIcon = p[1]
        val firstRow = p[2]
        val secondRow = p[3]

        // With both flags set, the spacer is index 4 and the trailing icon index 5. With only
        // hasTrailing, the trailing icon takes index 4.
        val (leadingSpacer, trailingIcon) = if (hasLeading) {
            p[4] to if (hasTrailing) p[5] else null
        } else {
            null to if (hasTrailing) p[4] else null
        }

        // HeaderPlacement relies on this order. With a trailing icon, that icon is at index 1 and
        // the center icon moves to 2.
        val resultPlaceables = buildList {
            add(leadingIcon)

            if (trailingIcon != null) {
                add(trailingIcon)
                add(centerIcon)
            } else {
                add(centerIcon)
            }
        }

        val height = resultPlaceables.maxOf { it.e }
        val firstRowHeight = firstRow.e
        val secondRowHeight = secondRow.e

        val spacerHeight = leadingSpacer?.e ?: 0
        val extraSpacerHeight = AlignmentUtils.alignedOffset(height, alignmentBias, 0)

        // The reported height stacks the spacer's e, both rows' e and the aligned offset. With no
        // spacer, the spacer contributes 0.
        val totalHeight = spacerHeight + firstRowHeight + secondRowHeight + extraSpacerHeight

        val maxWidth: Int = a_2.h(constraints)

        return measureScope.H(
            maxWidth, totalHeight, emptyMap(),
            HeaderPlacement(
                resultPlaceables, height, hasTrailing, constraints,
                alignmentBias, hasLeading, leadingSpacer, spacerHeight, firstRow,
                secondRow
            )
        )
    }
}
