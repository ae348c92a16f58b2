/*
 * Places the children measured by HeaderMeasurePolicy. All icons share one band around halfHeight,
 * and the two rows sit one after another below an offset computed from spacingFraction and height.
 * isStacked receives hasTrailing and decides whether placeables holds two or three icons.
 */
package ui.cameraheader

import B1.a_2
import d1.Q_2
import d1.S_2

internal class HeaderPlacement(
    private val placeables: List<S_2>,
    private val height: Int,
    private val isStacked: Boolean,
    private val constraints: Long,
    private val spacingFraction: Float,
    private val showSpacer: Boolean,
    private val spacer: S_2?,
    private val spacing: Int,
    private val firstRow: S_2,
    private val secondRow: S_2
) : Function1<Q_2, Unit> {
    override fun invoke(scope: Q_2) {
        // Each icon's y is halfHeight minus half its own e: height 48 and e 20 give y 24 - 10 =
        // 14.
        val halfHeight = height / 2

        // Leading Icon
        Q_2.f(
            scope, placeables[0], 0,
            halfHeight - placeables[0].e / 2
        )

        // The trailing icon sits at x equal to the leading icon's d, and the center icon at
        // a_2.h(constraints) minus its own d. That value is the same one the policy reported as
        // width.
        if (isStacked) {
            // Trailing Icon
            Q_2.f(
                scope, placeables[1], placeables[0].d,
                halfHeight - placeables[1].e / 2
            )

            // Center Icon
            Q_2.f(
                scope, placeables[2], a_2.h(constraints) - placeables[2].d,
                halfHeight - placeables[2].e / 2
            )
        } else {
            // Center Icon
            Q_2.f(
                scope, placeables[1], a_2.h(constraints) - placeables[1].d,
                halfHeight - placeables[1].e / 2
            )
        }

        // With spacingFraction 0.25 and height 48, the offset is (0.75 × 48).toInt() = 36.
        val verticalOffset = ((1 - spacingFraction) * height).toInt()

        if (showSpacer && spacer != null) {
            val spacingOffset = spacing / 2
            Q_2.f(scope, spacer, 0, verticalOffset + spacingOffset - spacingOffset)
        }

        // The first row starts spacing below verticalOffset, and the second starts at firstRowY
        // plus the first row's e. For example, offset 36, spacing 8 and an e of 20 give y values
        // 44 and 64.
        val firstRowY = verticalOffset + spacing
        val firstRowHeight = firstRow.e

        Q_2.f(
            scope, firstRow,
            a_2.h(constraints) / 2 - firstRow.d / 2, firstRowY
        )

        Q_2.f(
            scope, secondRow,
            a_2.h(constraints) / 2 - secondRow.d / 2,
            firstRowY + firstRowHeight
        )
    }
}
