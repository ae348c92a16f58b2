/*
 * Builds two Bluetooth UUID strings once, at class initialization, by expanding short values with
 * BluetoothUuidFormatter.formatShortUuid.
 */
package app.format;

public abstract class BleUuids {
    public static final String serviceUuid;
    public static final String characteristicUuid;

    static {
        BluetoothUuidFormatter.formatShortUuid(6154);
        BluetoothUuidFormatter.formatShortUuid(10793);
        BluetoothUuidFormatter.formatShortUuid(10788);
        // 10789 is 0x2a25, so with %08x serviceUuid becomes
        // "00002a25-0000-1000-8000-00805f9b34fb".
        serviceUuid = BluetoothUuidFormatter.formatShortUuid(10789);
        BluetoothUuidFormatter.formatShortUuid(10791);
        characteristicUuid = BluetoothUuidFormatter.formatShortUuid(10790);
    }
}
