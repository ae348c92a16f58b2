/*
 * Camera error for firmware that is too old; one shared instance holds the default message, and
 * equality and hashing depend only on the type.
 */
package camera;

public final class FirmwareTooOld extends CameraError {

    public static final FirmwareTooOld firmwareTooOld = new FirmwareTooOld("Firmware too old");

    public FirmwareTooOld(String message) {
        super(message);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            // Any FirmwareTooOld is equal to this one, whatever its message.
            if (!(o instanceof FirmwareTooOld)) {
                return false;
            }

        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1237043681;
    }

    @Override
    public final String toString() {
        return "FirmwareTooOld";
    }
}
