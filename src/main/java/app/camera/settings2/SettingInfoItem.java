/*
 * Stateless factory for CameraSettingInfo items; every instance equals every other and hashes like
 * CameraInfoKind.FIRMWARE_VERSION.
 */
package app.camera.settings2;

import java.util.List;

public final class SettingInfoItem implements ItemFactory {

    /**
     * The list argument is ignored, and each call allocates a fresh CameraSettingInfo.
     */
    @Override
    public final CameraSettingItem createItem(List list) {
        return new CameraSettingInfo();
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SettingInfoItem)) {
            return false;
        }

        return true;
    }

    public final int hashCode() {
        return CameraInfoKind.FIRMWARE_VERSION.hashCode();
    }

    public final String toString() {
        return "SettingInfoItem(info=" + CameraInfoKind.FIRMWARE_VERSION + ")";
    }
}
