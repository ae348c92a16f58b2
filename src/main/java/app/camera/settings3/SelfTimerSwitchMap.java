/*
 * Builds lookup tables for switches on self-timer values. The published table maps the ordinals of
 * SettingValue SELFTIMER_2S, SELFTIMER_6S, SELFTIMER_12S and SELFTIMER_30S to 1 through 4, and
 * every other SettingValue to 0.
 */
package app.camera.settings3;

import net.grandcentrix.libleica.SettingValue;

/* Ordinal lookup table for switches over self timer values. */
public abstract class SelfTimerSwitchMap {
    public static final int[] $SwitchMap$app$camera$settings3$SelfTimerDelay;

    static {
        int[] delayMap = new int[SelfTimerDelay.values().length];
        try {
            delayMap[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            SelfTimerDelay delay = SelfTimerDelay.TWO_SECONDS;
            delayMap[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            SelfTimerDelay delay = SelfTimerDelay.TWO_SECONDS;
            delayMap[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            SelfTimerDelay delay = SelfTimerDelay.TWO_SECONDS;
            delayMap[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        // The array is sized to SettingValue.values().length, so indexing it with any SettingValue
        // ordinal stays in bounds.
        int[] valueMap = new int[SettingValue.values().length];
        try {
            valueMap[SettingValue.SELFTIMER_2S.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            valueMap[SettingValue.SELFTIMER_6S.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            valueMap[SettingValue.SELFTIMER_12S.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            valueMap[SettingValue.SELFTIMER_30S.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        // The stored table is valueMap, so lookups use a SettingValue ordinal; for example,
        // SELFTIMER_12S reads 3.
        $SwitchMap$app$camera$settings3$SelfTimerDelay = valueMap;
    }
}
