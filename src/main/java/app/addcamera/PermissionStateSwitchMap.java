/*
 * Maps each PermissionScope ordinal to a switch label: GRANTED gets 1 and every other scope 0. If
 * GRANTED is absent at run time, the NoSuchFieldError is swallowed and the whole table stays 0.
 */
package app.addcamera;

import app.permissions.PermissionScope;

public abstract class PermissionStateSwitchMap {
    public static final int[] $EnumSwitchMapping$2;

    static {
        int[] states = new int[PermissionScope.values().length];
        try {
            states[PermissionScope.GRANTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$2 = states;
    }
}
