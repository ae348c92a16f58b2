/*
 * Holds two ordinal lookup tables built in one static initializer. The lens detection
 * SettingValues OFF, AUTO, MANUAL_M and MANUAL_R map to 1 through 4. The IMAGE_RESOLUTION and
 * DNG_RESOLUTION SettingTypes map to 1 and 2. Unlisted constants read 0.
 */
package app.camera.settings3;

import net.grandcentrix.libleica.SettingType;
import net.grandcentrix.libleica.SettingValue;

/* Ordinal lookup tables for switches over lens detection values and resolution setting types. */
public abstract class SettingSwitchMaps {
    public static final int[] $SwitchMap$net$grandcentrix$libleica$SettingValue;
    public static final int[] $SwitchMap$net$grandcentrix$libleica$SettingType;

    static {
        // Each table is sized by its own enum's values().length, so each field must be indexed
        // with an ordinal of the matching enum.
        int[] valueMap = new int[SettingValue.values().length];
        try {
            valueMap[SettingValue.LENS_DETECTION_OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            valueMap[SettingValue.LENS_DETECTION_AUTO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            valueMap[SettingValue.LENS_DETECTION_MANUAL_M.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            valueMap[SettingValue.LENS_DETECTION_MANUAL_R.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$net$grandcentrix$libleica$SettingValue = valueMap;
        // The second table uses the same pattern: one try block per constant, so a missing
        // constant leaves only its slot at 0.
        int[] typeMap = new int[SettingType.values().length];
        try {
            typeMap[SettingType.IMAGE_RESOLUTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            typeMap[SettingType.DNG_RESOLUTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$net$grandcentrix$libleica$SettingType = typeMap;
    }
}
