/*
 * Builds a lookup, once at class load, from AutoFocusState ordinals to the switch labels 1 to 5.
 */
package app.exposure;

import net.grandcentrix.libleica.AutoFocusState;

public abstract class AutoFocusStateMap {
    public static final int[] $SwitchMap$net$grandcentrix$libleica$AutoFocusState;

    static {
        // The array is sized by the enum's own constant count, so any state not set below maps to
        // 0. Each try skips a constant that is absent at run time, where it would throw
        // NoSuchFieldError.
        int[] map = new int[AutoFocusState.values().length];
        try {
            map[AutoFocusState.SEARCHING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[AutoFocusState.FOUND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[AutoFocusState.STANDBY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[AutoFocusState.NOT_FOUND.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[AutoFocusState.UNKNOWN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$grandcentrix$libleica$AutoFocusState = map;
    }
}
