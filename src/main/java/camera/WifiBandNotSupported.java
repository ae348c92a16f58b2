/*
 * Camera error for an unsupported Wi-Fi band; a shared static instance carries the default
 * message, and equality and hashing look only at the type, never the message.
 */
package camera;

public final class WifiBandNotSupported extends CameraError {

    public static final WifiBandNotSupported wifiBandNotSupported = new WifiBandNotSupported("Wifi Band Not Supported");

    public WifiBandNotSupported(String message) {
        super(message);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            // Any other WifiBandNotSupported counts as equal, whatever its message.
            if (!(o instanceof WifiBandNotSupported)) {
                return false;
            }

        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1847488011;
    }

    @Override
    public final String toString() {
        return "WifiBandNotSupported";
    }
}
