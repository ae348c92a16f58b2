/*
 * Two small geometry helpers: an inclusive point-in-box test, where top is the smaller y and
 * bottom the larger, and a mapping of right angles to quarter-turn counts that throws for any
 * other angle.
 */
package app.camera.util;

import geometry.BoundingBox;
import messages.MessageFormatter;

public abstract class GeometryUtil {
    public static final boolean containsPoint(BoundingBox modifier, float x, float y) {
        return modifier.right >= x && modifier.left <= x && modifier.bottom >= y && modifier.top <= y;
    }

    /**
     * Converts 0/90/180/270 degrees to the number of 90 degree turns (0..3).
     */
    public static int rotationToQuarterTurns(int rotation) {
        if (rotation == 0) return 0;
        if (rotation == 90) return 1;
        if (rotation == 180) return 2;
        if (rotation == 270) return 3;
        throw new IllegalArgumentException(MessageFormatter.append(rotation, "Invalid rotation: "));
    }
}
