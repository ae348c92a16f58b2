/*
 * Holds one shared tracker for the optical zoom controls, built with its name, its opened, closed
 * and failed messages and Kotlin's monotonic time source.
 */
package camera;

import app.tracking.ProcessTracker;
import kotlin.time.TimeSource;

public abstract class OpticalZoomControlEvents {
    static public final ProcessTracker opticalZoomControls = new ProcessTracker("Optical Zoom Controls",
            "Optical Zoom Controls opened",
            "Optical Zoom Controls closed",
            "Optical Zoom Controls failed",
            TimeSource.Monotonic.INSTANCE);
}
