/*
 * Fills two ordinal-to-case tables: one for DeviceModel, published in the field, and a two-entry
 * one for Protocol. Both use literal ordinals instead of constant references. Every DeviceModel
 * ordinal from 0 to 28 appears exactly once, so each gets a case number from 1 to 29.
 */
package app.camera.state;

public abstract class DeviceModelSwitchMap {
    /**
     * Example lookups: ordinal 3 gives 1, ordinal 0 gives 11, ordinal 28 gives 19. Any ordinal
     * above 28 gives 0.
     */
    public static final int[] $SwitchMap$state$DeviceModel;

    static {
        // Indices are the ordinals of the DeviceModel constants
        int[] mapping = new int[DeviceModel.values().length];
        try {
            // The largest index used is 28, so DeviceModel must have at least 29 constants.
            // Otherwise this initializer throws ArrayIndexOutOfBoundsException, which the
            // NoSuchFieldError handlers do not catch.
            mapping[3] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[4] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[5] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[6] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[7] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[10] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[11] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[14] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[15] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[16] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Ordinals 0 to 2 get case numbers 11 to 13, after the run that starts at ordinal 3.
            mapping[0] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[1] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[2] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[17] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[8] = 15;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[9] = 16;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[12] = 17;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[13] = 18;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[28] = 19;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[18] = 20;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[19] = 21;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[20] = 22;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[21] = 23;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[22] = 24;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[23] = 25;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[24] = 26;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[25] = 27;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[26] = 28;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[27] = 29;
        } catch (NoSuchFieldError e) {
        }
        // The DeviceModel table is published before the Protocol table is built.
        $SwitchMap$state$DeviceModel = mapping;
        // Indices are the ordinals of the Protocol constants
        int[] protocolMapping = new int[Protocol.values().length];
        try {
            // Protocol needs at least two constants. Ordinal 1 maps to 1 and ordinal 0 maps to 2.
            protocolMapping[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            protocolMapping[0] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
