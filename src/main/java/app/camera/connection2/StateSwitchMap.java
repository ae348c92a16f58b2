/*
 * Builds a table once, when the class is initialized, that maps a ConnectionHint position to a
 * case number from 1 to 12, and publishes it in the static array. Code can then branch on the
 * number stored at a hint's position instead of on the hint itself.
 */
package app.camera.connection2;

import connection.ConnectionType;

public abstract class StateSwitchMap {
    public static final int[] $SwitchMap$app$camera$connection2$ConnectionHint;

    static {
        // The array is sized by the number of hints, so every position starts at 0, and positions
        // never set stay 0 and match no case.
        int[] hintMapping = new int[ConnectionHint.values().length];
        try {
            // Each store sits in its own try block that swallows NoSuchFieldError, so an error in
            // one block leaves that slot at 0 without stopping the rest. For example, position 6
            // maps to case 1, position 7 to case 2 and position 0 to case 3.
            hintMapping[6] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ConnectionHint hint = ConnectionHint.WIFI_ALREADY_EXISTS_HINT;
            hintMapping[7] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ConnectionHint hint = ConnectionHint.WIFI_ALREADY_EXISTS_HINT;
            hintMapping[0] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ConnectionHint hint = ConnectionHint.WIFI_ALREADY_EXISTS_HINT;
            hintMapping[8] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ConnectionHint hint = ConnectionHint.WIFI_ALREADY_EXISTS_HINT;
            hintMapping[1] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ConnectionHint hint = ConnectionHint.WIFI_ALREADY_EXISTS_HINT;
            hintMapping[2] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ConnectionHint hint = ConnectionHint.WIFI_ALREADY_EXISTS_HINT;
            hintMapping[3] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            ConnectionHint hint = ConnectionHint.WIFI_ALREADY_EXISTS_HINT;
            hintMapping[4] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            ConnectionHint hint = ConnectionHint.WIFI_ALREADY_EXISTS_HINT;
            hintMapping[5] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            ConnectionHint hint = ConnectionHint.WIFI_ALREADY_EXISTS_HINT;
            hintMapping[9] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            ConnectionHint hint = ConnectionHint.WIFI_ALREADY_EXISTS_HINT;
            hintMapping[10] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            ConnectionHint hint = ConnectionHint.WIFI_ALREADY_EXISTS_HINT;
            hintMapping[11] = 12;
        } catch (NoSuchFieldError e) {}
        int[] typeMapping = new int[ConnectionType.values().length];
        try {
            typeMapping[3] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$camera$connection2$ConnectionHint = hintMapping;
    }
}
