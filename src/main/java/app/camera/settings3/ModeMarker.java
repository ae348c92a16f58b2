/*
 * An empty marker interface that declares no methods.
 */
package app.camera.settings3;

public interface ModeMarker {
}
