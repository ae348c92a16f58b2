/*
 * Maps the four exposure SettingType constants to the switch labels 1 to 4 at class load.
 */
package app.exposure;

import net.grandcentrix.libleica.SettingType;

public abstract class SettingTypeMap {
    public static final int[] $SwitchMap$net$grandcentrix$libleica$SettingType;

    static {
        // Every other SettingType keeps 0. A constant missing at run time is skipped by the
        // NoSuchFieldError catch instead of failing class initialization.
        int[] map = new int[SettingType.values().length];
        try {
            map[SettingType.APERTURE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[SettingType.EXPOSURE_TIME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[SettingType.EXPOSURE_COMPENSATION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[SettingType.SENSITIVITY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$grandcentrix$libleica$SettingType = map;
    }
}
