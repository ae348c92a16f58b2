/*
 * Value object for a formatted string resource: resolve fetches resourceId from Resources with
 * formatArgs spread as the format arguments, and equals and hashCode compare both fields.
 */
package resources;

import android.content.res.Resources;

import java.util.List;

public final class StringResource implements ResourceText {

    public final int resourceId;
    public final List formatArgs;

    /**
     * The list comes first and the id second, the reverse of the field order.
     */
    public StringResource(List formatArgs, int id) {
        this.resourceId = id;
        this.formatArgs = formatArgs;
    }

    @Override
    public final String resolve(Resources resources) {
        return resources.getString(resourceId, formatArgs.toArray());
    }

    public final boolean equals(Object other) {
        if (this != other) {
            return (other instanceof StringResource) && resourceId == ((StringResource) other).resourceId && formatArgs.equals(((StringResource) other).formatArgs);
        }
        return true;
    }

    public final int hashCode() {
        // For id 7 and an empty list this gives 7 * 31 + 1 = 218.
        return this.formatArgs.hashCode() + Integer.hashCode(this.resourceId) * 31;
    }

    public final String toString() {
        return "StringResource(id=" + this.resourceId + ", formatArgs=" + this.formatArgs + ")";
    }
}
