/*
 * Builds, once at class load, a table from CameraSetting ordinal to case number. Ordinals 0 to 43
 * each receive a distinct case from 1 to 44, so those slots hold a permutation of 1 to 44, and any
 * ordinal above 43 stays 0. Each store runs in its own try block that catches only
 * NoSuchFieldError, so a failure there leaves just that one slot at 0 while every later store
 * still runs.
 */
package resources;

import J8.a_2;

import id.CameraSetting;

import net.grandcentrix.libleica.Protocol;

/**
 * Abstract with only static members, so the table is reached through the class and never through
 * an instance.
 */
public abstract class ProtocolSwitchMap {

    // Maps enum ordinals to switch case labels.
    public static final int[] $SwitchMap$id$CameraSetting;

    static {
        // Sized by the live CameraSetting count; the literal indices below reach 43, so with fewer
        // than 44 constants a store throws ArrayIndexOutOfBoundsException, which no catch here
        // handles, and class initialization fails.
        int[] settingMap = new int[CameraSetting.values().length];
        try {
            // Ordinal 33 gets case 1 and the next block gives ordinal 43 case 2; case numbers
            // follow the order of these blocks, not ordinal order.
            settingMap[33] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // Reading CameraSetting.entries before the store means a NoSuchFieldError from that
            // read skips the store and leaves the slot at 0.
            a_2 entries = CameraSetting.entries;
            settingMap[43] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            // Cases 3 to 32 go to ordinals in rising order, starting here at ordinal 0.
            settingMap[0] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[2] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[6] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            // For ordinals 8 to 21 the case number equals the ordinal, so ordinal 12 maps to 12.
            settingMap[8] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[9] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[10] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[11] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[12] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[13] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[14] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[15] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[16] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[17] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[18] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[19] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[20] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[21] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            // Ordinals 22 and 23 are passed over here, so ordinal 24 gets case 22; they are filled
            // further down with cases 33 and 38.
            settingMap[24] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[25] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[27] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[28] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[29] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[30] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[35] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[36] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[37] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[39] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[40] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            // Ordinal 22 gets case 33 and ordinal 31 case 34, then cases 35 to 44 go to the
            // remaining ordinals 1, 3, 7, 23, 26, 32, 34, 38, 41 and 42 in rising order.
            settingMap[22] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[31] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[1] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[3] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[7] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[23] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[26] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[32] = 40;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[34] = 41;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[38] = 42;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            settingMap[41] = 43;
        } catch (NoSuchFieldError e) {}
        try {
            a_2 entries = CameraSetting.entries;
            // Last CameraSetting store: after it every ordinal from 0 to 43 holds a nonzero case.
            settingMap[42] = 44;
        } catch (NoSuchFieldError e) {}
        // Parallel table keyed by Protocol ordinals, where IPPT, EPXT, EPPN and EPPC get cases 1
        // to 4 and any other constant stays 0; these stores index by ordinal() instead of literal
        // numbers.
        int[] protocolMap = new int[Protocol.values().length];
        try {
            protocolMap[Protocol.IPPT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            protocolMap[Protocol.EPXT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            protocolMap[Protocol.EPPN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            protocolMap[Protocol.EPPC.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // Only the CameraSetting table is published under this name, so lookups must use
        // CameraSetting ordinals. Values are 1 to 44, or 0 for unlisted constants.
        $SwitchMap$id$CameraSetting = settingMap;
    }
}
