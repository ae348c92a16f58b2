/*
 * Camera error for a failed Wi-Fi connection; a shared instance holds the default message, and any
 * two instances are equal since only the type is compared.
 */
package camera;

public final class WifiConnectionFailure extends CameraError {

    public static final WifiConnectionFailure wifiConnectionFailure = new WifiConnectionFailure("Wifi Connection Failure");

    public WifiConnectionFailure(String message) {
        super(message);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (!(o instanceof WifiConnectionFailure)) {
                return false;
            }

        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -709557338;
    }

    @Override
    public final String toString() {
        return "ConnectionFailure";
    }
}
