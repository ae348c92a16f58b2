/*
 * Stateless settings-list item whose key, hash and text all come from the constant
 * CameraInfoKind.FIRMWARE_VERSION.
 */
package app.camera.settings2;

public final class CameraSettingInfo implements CameraSettingItem {

    @Override
    public final Object getKey() {
        return CameraInfoKind.FIRMWARE_VERSION;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            // With no fields to compare, any two CameraSettingInfo objects are equal.
            if (!(obj instanceof CameraSettingInfo)) {
                return false;
            }

        }
        return true;
    }

    public final int hashCode() {
        return CameraInfoKind.FIRMWARE_VERSION.hashCode();
    }

    public final String toString() {
        return "CameraSettingInfo(info=" + CameraInfoKind.FIRMWARE_VERSION + ")";
    }
}
