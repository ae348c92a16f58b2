/*
 * Camera error for Wi-Fi being off; a shared instance carries the default message, and type alone
 * decides equality and hashing.
 */
package camera;

public final class WifiOff extends CameraError {

    public static final WifiOff wifiOff = new WifiOff("Wifi Off");

    public WifiOff(String message) {
        super(message);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (!(o instanceof WifiOff)) {
                return false;
            }

        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -435578302;
    }

    @Override
    public final String toString() {
        return "Disable";
    }
}
