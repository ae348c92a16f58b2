/*
 * Filter-list header entry identified by an int title; two headers are equal exactly when their
 * titles match, and hashCode follows the same rule.
 */
package app.gallery.filter;

import text.StringFormatter;

public final class HeaderItem extends FilterListItem {
    public final int title;

    public HeaderItem(int title) {
        this.title = title;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same instance is equal at once; otherwise a null or non-HeaderItem argument is
        // unequal.
        if (this != obj) {
            return (obj instanceof HeaderItem) && this.title == ((HeaderItem) obj).title;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.title);
    }

    @Override
    public final String toString() {
        return StringFormatter.appendEnd(new StringBuilder("Header(title="), this.title, ")");
    }
}
