/*
 * Maps three libleica ResultCode constants to the ints 1 to 3 for switch lookups, indexed by
 * ordinal.
 */
package camera.metadata;

import net.grandcentrix.libleica.ResultCode;

public abstract class ResultCodeMappings {

    public static final int[] $SwitchMap$net$grandcentrix$libleica$ResultCode;

    static {
        // Codes that are not listed keep 0. Each assignment has its own guard, so a constant
        // missing from the loaded ResultCode skips only its own entry.
        int[] mapping = new int[ResultCode.values().length];
        try {
            mapping[ResultCode.OPERATION_NOT_SUPPORTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ResultCode.INVALID_PARAMETER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ResultCode.OPERATION_FAILED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$net$grandcentrix$libleica$ResultCode = mapping;
    }
}
