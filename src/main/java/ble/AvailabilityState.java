/*
 * Possible readiness results for Bluetooth use, from no adapter to READY.
 */
package ble;

public enum AvailabilityState {
    BLUETOOTH_NOT_AVAILABLE,
    LOCATION_PERMISSION_NOT_GRANTED,
    BLUETOOTH_NOT_ENABLED,
    LOCATION_SERVICES_NOT_ENABLED,
    READY
}
