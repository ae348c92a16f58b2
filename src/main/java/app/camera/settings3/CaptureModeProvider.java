/*
 * Contract for types that can report their library CaptureMode.
 */
package app.camera.settings3;

import net.grandcentrix.libleica.CaptureMode;

public interface CaptureModeProvider {
    CaptureMode getCaptureMode();
}
