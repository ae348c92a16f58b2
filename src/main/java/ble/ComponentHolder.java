/*
 * Holds a single final reference to a BleComponent.
 */
package ble;

public final class ComponentHolder {

	public final BleComponent component;

	public ComponentHolder (BleComponent component) {
		this.component = component;
	}

}
