/*
 * Builds three lookup arrays once in the static initializer, mapping ordinals of EventType,
 * ResultCode and SettingType to small case numbers. Each array has one slot per constant of its
 * enum and holds 0 for every constant not listed. Every assignment sits in its own try, so a
 * constant missing at run time raises NoSuchFieldError that leaves only its own slot at 0.
 */
package app.liveview;

import net.grandcentrix.libleica.EventType;
import net.grandcentrix.libleica.ResultCode;
import net.grandcentrix.libleica.SettingType;

public abstract class EventResultIndexes
{
    public static final int[] $SwitchMap$net$grandcentrix$libleica$EventType;
    public static final int[] $SwitchMap$net$grandcentrix$libleica$ResultCode;
    public static final int[] $SwitchMap$net$grandcentrix$libleica$SettingType;

    static {
        // Only LIVE_VIEW_RESUMED gets a case number, 1; every other EventType reads 0.
        final int[] eventIndexes = new int[EventType.values().length];
        try {
            eventIndexes[EventType.LIVE_VIEW_RESUMED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$grandcentrix$libleica$EventType = eventIndexes;
        // STORE_READONLY maps to 1 and STORE_FULL to 2, so any other ResultCode reads 0.
        final int[] resultIndexes = new int[ResultCode.values().length];
        try {
            resultIndexes[ResultCode.STORE_READONLY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            resultIndexes[ResultCode.STORE_FULL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$grandcentrix$libleica$ResultCode = resultIndexes;
        // Same contents as SettingTypeIndexes: SENSITIVITY 1, EXPOSURE_TIME 2, APERTURE 3,
        // EXPOSURE_COMPENSATION 4.
        final int[] settingIndexes = new int[SettingType.values().length];
        try {
            settingIndexes[SettingType.SENSITIVITY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            settingIndexes[SettingType.EXPOSURE_TIME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            settingIndexes[SettingType.APERTURE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            settingIndexes[SettingType.EXPOSURE_COMPENSATION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$grandcentrix$libleica$SettingType = settingIndexes;
    }
}
