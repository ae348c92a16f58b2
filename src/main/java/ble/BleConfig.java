/*
 * Pairs a BleComponent with a DeviceComponent and holds mutable location, Bluetooth and
 * scan-settings values that start out null.
 */
package ble;

public final class BleConfig {

	public Boolean locationEnabled;

	public Boolean bluetoothEnabled;

	public WarningType scanSettings;

	public final BleComponent component;
	public final DeviceComponent clientFactory;

	public BleConfig (BleComponent component, DeviceComponent dc) {
		this.component = component;
		this.clientFactory = dc;
	}
}
