/*
 * Camera error for a Wi-Fi timeout; a shared instance carries the default message, and all
 * instances compare equal.
 */
package camera;

public final class WifiTimeout extends CameraError {

    public static final WifiTimeout wifiTimeout = new WifiTimeout("Wifi Timeout");

    public WifiTimeout(String message) {
        super(message);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (!(o instanceof WifiTimeout)) {
                return false;
            }

        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 874169531;
    }

    @Override
    public final String toString() {
        return "Timeout";
    }
}
