package app.format;

import java.util.Arrays;

public final class BluetoothUuidFormatter {
    // Expands a short UUID value into a full UUID on the Bluetooth base UUID.
    public static final String formatShortUuid(int i) {
        // %08x pads to eight lowercase hex digits, so 10789 becomes 00002a25; negative values
        // print as two's-complement hex.
        String formatted = String.format("%08x-0000-1000-8000-00805f9b34fb", Arrays.copyOf(new Object[]{Integer.valueOf(i)}, 1));
        return formatted;
    }
}
