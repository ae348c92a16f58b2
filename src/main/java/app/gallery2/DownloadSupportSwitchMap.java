/*
 * Lookup table from DownloadSupported ordinals to case numbers: NEVER gets 1, WITH_FIRMWARE_UPDATE
 * gets 2, YES gets 3 and any other constant stays 0. Each store has its own try, so a constant
 * missing at run time raises NoSuchFieldError and leaves only its own slot at 0.
 */
package app.gallery2;

import net.grandcentrix.libleica.DownloadSupported;

public abstract class DownloadSupportSwitchMap {
    public static final int[] $SwitchMap$net$grandcentrix$libleica$DownloadSupported;

    static {
        int[] map = new int[DownloadSupported.values().length];
        try {
            map[DownloadSupported.NEVER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[DownloadSupported.WITH_FIRMWARE_UPDATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[DownloadSupported.YES.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$grandcentrix$libleica$DownloadSupported = map;
    }
}
