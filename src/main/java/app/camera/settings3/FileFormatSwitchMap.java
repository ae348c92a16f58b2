/*
 * Maps the ordinals of FILE_FORMAT, EXPOSURE_METERING and DRIVE_MODE to 1, 2 and 3, filled once in
 * the static initializer. All other SettingTypes read 0.
 */
package app.camera.settings3;

import net.grandcentrix.libleica.SettingType;

/* Ordinal lookup table for switches over file format, metering and drive mode setting types. */
public abstract class FileFormatSwitchMap {
    public static final int[] $SwitchMap$net$grandcentrix$libleica$SettingType;

    static {
        int[] typeMap = new int[SettingType.values().length];
        // A NoSuchFieldError for one constant is swallowed, so the remaining entries are still
        // filled.
        try {
            typeMap[SettingType.FILE_FORMAT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            typeMap[SettingType.EXPOSURE_METERING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            typeMap[SettingType.DRIVE_MODE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$net$grandcentrix$libleica$SettingType = typeMap;
    }
}
