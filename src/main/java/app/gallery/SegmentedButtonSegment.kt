/*
 * Value holder for one segmented-button segment. equals and hashCode both use the text resource,
 * the optional icon and the tag, so they agree for hashed collections.
 */
package app.gallery

import app.menu.MenuEntry

class SegmentedButtonSegment(val textResId: Int, val iconResId: Int?, val tag: MenuEntry) {
    override fun equals(other: Any?): Boolean {
        return other is SegmentedButtonSegment && textResId == other.textResId && iconResId == other.iconResId && tag == other.tag
    }

    override fun hashCode(): Int = (31 * textResId.hashCode() + (iconResId?.hashCode() ?: 0)) * 31 + tag.hashCode()

    override fun toString(): String = "SegmentedButtonSegment(text=$textResId, icon=$iconResId, tag=$tag)"
}
