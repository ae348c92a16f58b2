/*
 * Camera error for a lost Wi-Fi link; one shared instance holds the default message, and equality
 * ignores the message.
 */
package camera;

public final class WifiLost extends CameraError {

    public static final WifiLost wifiLost = new WifiLost("Wifi Lost");

    public WifiLost(String message) {
        super(message);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (!(o instanceof WifiLost)) {
                return false;
            }

        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -2060968438;
    }

    @Override
    public final String toString() {
        return "Lost";
    }
}
