/*
 * Settings-list item for a category header, keyed by its CameraSettingsCategoryKind; equality,
 * hash and key all derive from that one category value.
 */
package app.camera.settings2;

public final class CameraSettingHeader implements CameraSettingItem {

    public final CameraSettingsCategoryKind category;
    public final CameraSettingsCategoryKind key;

    public CameraSettingHeader(CameraSettingsCategoryKind category) {
        this.category = category;
        this.key = category;
    }

    @Override
    public final Object getKey() {
        return key;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof CameraSettingHeader)) {
                return false;
            }
            // Compares categories by reference, so two headers for the same category are equal; a
            // null category makes hashCode throw NullPointerException.
            if (category != ((CameraSettingHeader) obj).category) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        return category.hashCode();
    }

    public final String toString() {
        return "CameraSettingHeader(category=" + category + ")";
    }
}
