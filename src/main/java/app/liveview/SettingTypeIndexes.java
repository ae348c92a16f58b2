/*
 * Maps SettingType ordinals to case numbers 1 to 4 for SENSITIVITY, EXPOSURE_TIME, APERTURE and
 * EXPOSURE_COMPENSATION, and any other setting reads 0. Each slot is set in its own try, so a
 * constant absent at run time leaves only that slot at 0.
 */
package app.liveview;

import net.grandcentrix.libleica.SettingType;

public abstract class SettingTypeIndexes
{
    public static final int[] $SwitchMap$net$grandcentrix$libleica$SettingType;

    static {
        final int[] indexes = new int[SettingType.values().length];
        try {
            indexes[SettingType.SENSITIVITY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[SettingType.EXPOSURE_TIME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[SettingType.APERTURE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            indexes[SettingType.EXPOSURE_COMPENSATION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$grandcentrix$libleica$SettingType = indexes;
    }
}
