/*
 * Value object carrying an icon resource id as one kind of DownloadAssistantViewModel. Equality,
 * hash and text form depend only on iconRes.
 */
package app.camera.settings3;

import text.StringFormatter;

public final class IconDrawable implements DownloadAssistantViewModel {
    public final int iconRes;

    public IconDrawable(int iconRes) {
        this.iconRes = iconRes;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IconDrawable)) {
            return false;
        }
        // Two separately created instances with the same id compare equal and hash alike, so they
        // match in hash-based collections.
        return this.iconRes == ((IconDrawable) obj).iconRes;
    }

    public int hashCode() {
        return Integer.hashCode(this.iconRes);
    }

    public String toString() {
        return StringFormatter.appendEnd(new StringBuilder("IconDrawable(iconRes="), this.iconRes, ")");
    }
}
