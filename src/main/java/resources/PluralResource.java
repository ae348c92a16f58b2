/*
 * Value object for a plural string: resolve asks Resources for the quantity string of pluralId at
 * quantity, spreading formatArgs as the format arguments, and equality and hashing cover all three
 * fields.
 */
package resources;

import android.content.res.Resources;

import java.util.List;

public final class PluralResource implements ResourceText {


    public final int pluralId;
    public final int quantity;
    public final List formatArgs;

    public PluralResource(int pluralId, int quantity, List formatArgs) {
        this.pluralId = pluralId;
        this.quantity = quantity;
        this.formatArgs = formatArgs;
    }

    @Override
    public final String resolve(Resources resources) {
        // formatArgs must not be null; an empty list passes no format arguments.
        return resources.getQuantityString(pluralId, quantity, formatArgs.toArray());
    }

    public final boolean equals(Object other) {
        if (this != other) {
            return (other instanceof PluralResource) && pluralId == ((PluralResource) other).pluralId && quantity == ((PluralResource) other).quantity && formatArgs.equals(((PluralResource) other).formatArgs);
        }
        return true;
    }

    public final int hashCode() {
        // Equals 31 * (31 * pluralId + quantity) + formatArgs.hashCode(); for pluralId 2, quantity
        // 3 and an empty list that is 31 * 65 + 1 = 2016.
        return this.formatArgs.hashCode() + (Integer.hashCode(this.pluralId) * 31 + Integer.hashCode(this.quantity)) * 31;
    }

    public final String toString() {
        return "PluralResource(pluralId=" + this.pluralId + ", quantity=" + this.quantity + ", formatArgs=" + this.formatArgs + ")";
    }
}
