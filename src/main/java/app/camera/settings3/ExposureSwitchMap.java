/*
 * Maps the ordinals of four exposure SettingTypes (exposure time, sensitivity, aperture and
 * compensation) to case numbers 1 to 4 for int switches. All other types map to 0.
 */
package app.camera.settings3;

import net.grandcentrix.libleica.SettingType;

/* Ordinal lookup table for switches over exposure related setting types. */
public abstract class ExposureSwitchMap {
    public static final int[] $SwitchMap$net$grandcentrix$libleica$SettingType;

    static {
        // The array is sized by SettingType.values().length, so any ordinal indexes in range. A
        // type without an entry reads 0, which matches no case.
        int[] typeMap = new int[SettingType.values().length];
        try {
            typeMap[SettingType.EXPOSURE_TIME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            typeMap[SettingType.SENSITIVITY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            typeMap[SettingType.APERTURE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            typeMap[SettingType.EXPOSURE_COMPENSATION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$net$grandcentrix$libleica$SettingType = typeMap;
    }
}
