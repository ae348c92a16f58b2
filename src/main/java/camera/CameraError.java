/*
 * Abstract base of the camera error types, each keeping its message in a final field.
 */
package camera;

public abstract class CameraError {
    public final String message;

    public CameraError(String message) {
        this.message = message;
    }
}
