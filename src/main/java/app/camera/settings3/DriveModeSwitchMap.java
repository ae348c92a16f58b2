/*
 * Maps the ordinal of each of the four drive mode SettingValues to a case number from 1 to 4, so a
 * switch can branch on plain ints. Every other value stays 0.
 */
package app.camera.settings3;

import net.grandcentrix.libleica.SettingValue;

/* Ordinal lookup table for switches over drive mode values. */
public abstract class DriveModeSwitchMap {
    public static final int[] $SwitchMap$net$grandcentrix$libleica$SettingValue;

    static {
        int[] valueMap = new int[SettingValue.values().length];
        // Each entry sits in its own try block. If a constant is missing at run time, the
        // NoSuchFieldError leaves only that slot at 0.
        try {
            valueMap[SettingValue.DRIVE_MODE_SINGLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            valueMap[SettingValue.DRIVE_MODE_CONTINUOUS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            valueMap[SettingValue.DRIVE_MODE_SINGLE_ALT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            valueMap[SettingValue.DRIVE_MODE_CONTINUOUS_ALT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$net$grandcentrix$libleica$SettingValue = valueMap;
    }
}
