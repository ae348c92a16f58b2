/*
 * Marker interface for UI events; it declares no methods.
 */
package app.camera.connection2;

public interface UiEvent {
}
