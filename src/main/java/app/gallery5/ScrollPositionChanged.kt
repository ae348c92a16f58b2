/*
 * Media event carrying which positions are visible after a scroll.
 */
package app.gallery5

internal data class ScrollPositionChanged internal constructor(
    val visiblePositions: VisiblePositions
) : MediaEvent
