/*
 * A settings list entry for one SelectionType. It shows the type's title and icon resources, with
 * an optional media count as its subtitle.
 */
package app.lambdas

import app.gallery.ui.SettingsItem

class SelectableOption(
        val selectionOption: SelectionType,
        val mediaCount: Int?
) : SettingsItem {

    private val titleRes: Int = selectionOption.titleRes
    private val iconRes: Int = selectionOption.iconRes
    /**
     * A null count gives an empty subtitle. A count of 1234 gives "(" plus 1234 formatted by
     * NumberFormats.numberFormat plus ")".
     */
    val subtitle: String = if (mediaCount == null) "" else ("(" + NumberFormats.numberFormat.format(mediaCount) + ")")

    /**
     * Equality uses only selectionOption and mediaCount, matching hashCode. The subtitle and
     * resources derive from these two, so they need no comparison.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is SelectableOption) {
            return false
        }

        val otherOption = other as SelectableOption?
        return if (this.selectionOption !== otherOption!!.selectionOption) false else mediaCount == otherOption.mediaCount

    }

    override fun getIconRes(): Int? {
        return iconRes
    }

    override fun getTitle(): Int {
        return titleRes
    }

    override fun hashCode(): Int {
        var result = selectionOption.hashCode()
        result = 31 * result + (mediaCount?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SelectableSelectionOption(selectionOption=$selectionOption, mediaCount=$mediaCount)"
    }
}
