/*
 * Wraps one SettingFeature as a settings-list item whose key, equality and hash all come from that
 * feature, so two items built from the same feature compare equal.
 */
package app.camera.settings2;

public final class CameraSettingAction implements CameraSettingItem {

    public final SettingFeature action;
    public final SettingFeature key;

    public CameraSettingAction(SettingFeature action) {
        this.action = action;
        this.key = action;
    }

    @Override
    public final Object getKey() {
        return key;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof CameraSettingAction)) {
                return false;
            }
            // Compares the features by reference, and hashCode throws NullPointerException if the
            // item was built with a null feature.
            if (action != ((CameraSettingAction) obj).action) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        return action.hashCode();
    }

    public final String toString() {
        return "CameraSettingAction(action=" + action + ")";
    }
}
