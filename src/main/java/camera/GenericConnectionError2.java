/*
 * Camera error with a caller-supplied message; it keeps Object's identity-based equals and
 * hashCode.
 */
package camera;

public final class GenericConnectionError2 extends CameraError {

    public GenericConnectionError2(String message) {
        super(message);
    }
}
