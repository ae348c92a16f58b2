/*
 * Factory that turns one SettingFeature into a CameraSettingAction; factories holding the same
 * feature compare equal and share its hash.
 */
package app.camera.settings2;

import java.util.List;

public final class SettingActionItem implements ItemFactory {

    public final SettingFeature action;

    public SettingActionItem(SettingFeature settingAction) {
        this.action = settingAction;
    }

    /**
     * Ignores the list and returns a new item on each call.
     */
    @Override
    public final CameraSettingItem createItem(List list) {
        return new CameraSettingAction(action);
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof SettingActionItem)) {
                return false;
            }
            // Compares features by reference, the same way CameraSettingAction does.
            if (action != ((SettingActionItem) obj).action) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        return this.action.hashCode();
    }

    public final String toString() {
        return "SettingActionItem(action=" + this.action + ")";
    }
}
