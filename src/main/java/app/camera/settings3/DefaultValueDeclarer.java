/*
 * Builds, once at class load, an EnumEntriesList over every SettingValue constant and exposes it
 * as a shared static.
 */
package app.camera.settings3;

import app.enums.EnumEntriesList;
import app.util2.PointBoundsKt;

import net.grandcentrix.libleica.SettingValue;

public abstract class DefaultValueDeclarer {
    public static final EnumEntriesList settingValueEntries;

    static {
        settingValueEntries = PointBoundsKt.enumEntries(SettingValue.values());
    }
}
