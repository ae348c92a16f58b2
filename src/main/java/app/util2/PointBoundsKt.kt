/*
 * Provides a drag-and-drop hit test and an EnumEntries wrapper around an enum array.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util2

import androidx.compose.ui.draganddrop.DragAndDropModifierNode
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.node.requireLayoutNode
import kotlin.enums.EnumEntries
import kotlin.enums.EnumEntriesList

/**
 * Tests the point against the node's inner layout bounds in root coordinates, with both edges
 * inclusive. With left=10 and width=20, x values from 10 to 30 count as inside.
 */
internal fun DragAndDropModifierNode.isPointInBounds(position: Offset): Boolean {
    // A detached node or coordinator has no usable position, so the point counts as outside.
    if (!node.isAttached) return false
    val coordinates = requireLayoutNode().innerCoordinator
    if (!coordinates.isAttached) return false
    val (width, height) = coordinates.size
    val (left, top) = coordinates.positionInRoot()
    val bottom = top + height
    return position.x in left..(left + width) &&
            position.y in top..bottom
}

fun <E : Enum<E>> enumEntriesOf(entries: Array<E>): EnumEntries<E> = EnumEntriesList(entries)
