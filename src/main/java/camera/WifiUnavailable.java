/*
 * Camera error for unavailable Wi-Fi; a shared instance holds the default message, and only the
 * type matters for equality and hashing.
 */
package camera;

public final class WifiUnavailable extends CameraError {

    public static final WifiUnavailable wifiUnavailable = new WifiUnavailable("Wifi Unavailable");

    public WifiUnavailable(String message) {
        super(message);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (!(o instanceof WifiUnavailable)) {
                return false;
            }

        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1088286038;
    }

    @Override
    public final String toString() {
        return "Unavailable";
    }
}
