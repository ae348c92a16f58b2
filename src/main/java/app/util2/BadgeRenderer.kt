/*
 * Draws badges as circles laid out in an overlapping row, and works out horizontal offsets for
 * ellipsized text lines that run past the edge of an Android Layout. drawBadgeList walks the items
 * and hands each one to drawBadgeItem with the same size and colors. The two offset functions
 * stand apart from the composables and read only the Layout and Paint they are given.
 */
package app.util2

import android.graphics.Paint
import android.text.Layout
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.material.Text
import app.ui.screens.BadgeItem
import app.collections2.StableList
import composables.AppTheme

/**
 * Draws a single badge item: a circular, bordered badge with its label text.
 */
@Composable
fun drawBadgeItem(
    badgeItem: BadgeItem,
    numberSize: Float,
    backgroundColor: Color,
    textColor: Color,
    modifier: Modifier = Modifier,
) {
    // sizeIn sets only minimums, so a badge is at least numberSize dp on each side but grows with
    // longer text. The background alpha is forced to 1, so any transparency in backgroundColor is
    // ignored.
    Box(
        modifier = modifier
            .sizeIn(minWidth = numberSize.dp, minHeight = numberSize.dp)
            .background(backgroundColor.copy(alpha = 1f), CircleShape)
            .border(
                width = 1.5.dp,
                color = AppTheme.colors.badgeBorder,
                shape = CircleShape,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The label is looked up through StringResources from the item's labelRes, and the padding
        // keeps the text clear of the circular border.
        Text(
            text = StringResources.get(badgeItem.labelRes),
            style = AppTheme.typography.presetSeven.copy(color = textColor),
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
        )
    }
}

/**
 * Draws the badge items side by side, slightly overlapping.
 */
@Composable
fun drawBadgeList(
    items: StableList<BadgeItem>,
    modifier: Modifier = Modifier,
    numberSize: Float = 40f,
    backgroundColor: Color = AppTheme.colors.surface,
    textColor: Color = AppTheme.colors.onSurface,
) {
    // The negative spacing makes each badge overlap the previous one by 8dp, and later children
    // draw on top of earlier ones.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy((-8).dp),
    ) {
        // An empty list leaves the Row with no children.
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            drawBadgeItem(item, numberSize, backgroundColor, textColor)
        }
    }
}

// Extra left offset of an ellipsized left-to-right line that starts left of the layout.
fun ellipsisLeftOffset(layout: Layout, line: Int, paint: Paint): Float {
    // left is negative when the line begins to the left of the layout's origin, which is the only
    // case that produces an offset.
    val left = layout.getLineLeft(line)
    // The offset applies only to left-to-right lines (direction 1) that are ellipsized and start
    // left of zero. Every other line gets 0.
    if (layout.getEllipsisCount(line) > 0
        && layout.getParagraphDirection(line) == 1
        && left < 0f
    ) {
        val lineStart = layout.getLineStart(line)
        val ellipsisStart = layout.getEllipsisStart(line)
        // Subtracting left measures the ellipsis start from the line's own left edge rather than
        // from the layout origin.
        val ellipsisX = layout.getPrimaryHorizontal(lineStart + ellipsisStart) - left
        val ellipsis = "…"
        val ellipsisWidth = paint.measureText(ellipsis) + ellipsisX
        return when (layout.getParagraphAlignment(line)) {
            // Example: with left -20, width 200 and ellipsisWidth 150, centered text gives 20 + 25
            // = 45, and any other alignment gives 50 + 20 = 70.
            Layout.Alignment.ALIGN_CENTER -> Math.abs(left) + (layout.getWidth() - ellipsisWidth) / 2
            else -> (layout.getWidth() - ellipsisWidth) + Math.abs(left)
        }
    } else {
        return 0f
    }
}

// Offset of an ellipsized right-to-left line that ends right of the layout.
fun ellipsisRightOffset(layout: Layout, line: Int, paint: Paint): Float {
    // This mirrors ellipsisLeftOffset for right-to-left lines (direction -1) whose right edge
    // extends past the layout width.
    if (layout.getEllipsisCount(line) > 0
        && layout.getParagraphDirection(line) == -1
        && layout.getWidth() < layout.getLineRight(line)
    ) {
        val lineStart = layout.getLineStart(line)
        val ellipsisStart = layout.getEllipsisStart(line)
        val ellipsisX = layout.getPrimaryHorizontal(lineStart + ellipsisStart)
        // This is the distance from the ellipsis start to the line's right edge. Added to the
        // width of "…", it gives the span that has to fit.
        val lineRightDistance = layout.getLineRight(line) - ellipsisX
        val ellipsis = "…"
        val ellipsisWidth = paint.measureText(ellipsis) + lineRightDistance
        return when (layout.getParagraphAlignment(line)) {
            // Example: with width 200, lineRight 230 and ellipsisWidth 150, centered text gives
            // -30 - 25 = -55, and any other alignment gives -30 - 50 = -80. A negative result
            // moves the line left.
            Layout.Alignment.ALIGN_CENTER ->
                (layout.getWidth() - layout.getLineRight(line)) - ((layout.getWidth() - ellipsisWidth) / 2)
            else ->
                (layout.getWidth() - layout.getLineRight(line)) - (layout.getWidth() - ellipsisWidth)
        }
    } else {
        return 0f
    }
}
