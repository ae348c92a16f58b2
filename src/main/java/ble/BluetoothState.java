/*
 * Fixed set of four adapter states, each with the label that toString returns. Only STATE_ON has
 * enabled set to true, so both turning states count as not enabled.
 */
package ble;

public final class BluetoothState {
    public static final BluetoothState STATE_ON = new BluetoothState(true, "STATE_ON");
    public static final BluetoothState STATE_OFF = new BluetoothState(false, "STATE_OFF");
    public static final BluetoothState STATE_TURNING_ON = new BluetoothState(false, "STATE_TURNING_ON");
    public static final BluetoothState STATE_TURNING_OFF = new BluetoothState(false, "STATE_TURNING_OFF");
    public final boolean enabled;
    public final String label;

    public BluetoothState(boolean enabled, String label) {
        this.enabled = enabled;
        this.label = label;
    }

    public final String toString() {
        return this.label;
    }
}
