/*
 * Value object pairing a PhotoFileType with two int ids, name and icon, compared and hashed on all
 * three.
 */
package app.media2;

import A2.StringFormatter;

import app.gallery2.PhotoFileType;

public final class UiFileType {
    public final int icon;
    public final PhotoFileType fileType;
    public final int name;

    public UiFileType(PhotoFileType fileType, int name, int icon) {
        this.fileType = fileType;
        this.name = name;
        this.icon = icon;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UiFileType)) {
            return false;
        }
        UiFileType that = (UiFileType) other;
        if (this.fileType != that.fileType) {
            return false;
        }
        if (this.name != that.name) {
            return false;
        }
        return this.icon == that.icon;
    }

    public final int hashCode() {
        // Computes (fileType hash * 31 + name) * 31 + icon. For example hash 5, name 2 and icon 3
        // give 157 * 31 + 3 = 4870. fileType must be non-null here, although equals tolerates
        // null.
        int result = this.fileType.hashCode() * 31;
        int result2 = (result + Integer.hashCode(this.name)) * 31;
        return Integer.hashCode(this.icon) + result2;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("UiFileType(fileType=").append(this.fileType).append(", name=").append(this.name);
        return StringFormatter.appendAndFinish(builder.append(", icon="), this.icon, ")");
    }
}
