/*
 * Filter-list entry wrapping a list of filter items; equality and hash come from the list, so two
 * items are equal when they hold equal elements in the same order.
 */
package app.gallery.filter;

import java.util.ArrayList;

public final class ParameterItem extends FilterListItem {
    public final ArrayList filterItems;

    /**
     * The list is stored, not copied, so changing it later changes this item's hash and equality.
     */
    public ParameterItem(ArrayList arrayList) {
        this.filterItems = arrayList;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof ParameterItem) && this.filterItems.equals(((ParameterItem) obj).filterItems);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.filterItems.hashCode();
    }

    @Override
    public final String toString() {
        return "Parameter(filterItems=" + this.filterItems + ")";
    }
}
