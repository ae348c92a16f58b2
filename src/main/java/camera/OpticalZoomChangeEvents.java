/*
 * Holds the shared tracker for optical zoom changes and a mutable static zoom value.
 */
package camera;

import app.tracking.ProcessTracker;
import kotlin.time.TimeSource;

public abstract class OpticalZoomChangeEvents {
    static public final ProcessTracker opticalZoomChanges =
            new ProcessTracker("Optical Zoom Changes",
                    "Optical Zoom Changes started",
                    "Optical Zoom Changes stopped",
                    "Optical Zoom Changes failed",
                    TimeSource.Monotonic.INSTANCE);
    /**
     * Null until assigned; one value shared by all users of this class.
     */
    public static Short zoomValue;
}
