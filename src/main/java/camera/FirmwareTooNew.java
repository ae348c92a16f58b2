/*
 * Camera error for firmware that is too new; a shared instance holds the default message, and
 * every instance equals every other because messages are ignored.
 */
package camera;

public final class FirmwareTooNew extends CameraError {

    public static final FirmwareTooNew firmwareTooNew = new FirmwareTooNew("Firmware too new");

    public FirmwareTooNew(String message) {
        super(message);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (!(o instanceof FirmwareTooNew)) {
                return false;
            }

        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The constant hash matches the type-only rule in equals.
        return -1237044840;
    }

    @Override
    public final String toString() {
        return "FirmwareTooNew";
    }
}
