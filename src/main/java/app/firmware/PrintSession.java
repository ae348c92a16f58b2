package app.firmware;

/**
 * Where an upload of firmware to the camera stands.
 */
public interface PrintSession {
}
