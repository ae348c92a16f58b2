/*
 * Counts frames whose timestamp is -1 and keeps a sliding window of their last five arrival times,
 * from which it decides when to log a warning about frames passed as Bitmaps.
 */
package app.compose;

import checks.ObjectEquality;

import vision.InputImage;

import android.os.SystemClock;
import android.util.Log;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import logging.WarningType;

public final class FrameFormatChecker {

    public static final WarningType LOGGER = new WarningType("StreamingFormatChecker", "");

    public final LinkedList timestamps = new LinkedList();
    public long lastWarningTime = -1;

    public final void checkFrame(InputImage frame) {
        // Frames with any timestamp other than -1 are ignored and never enter the window.
        if (frame.timestamp != -1) {
            return;
        }
        // Times come from elapsedRealtime, which counts milliseconds since boot and is not
        // affected by wall-clock changes.
        long currentTime = SystemClock.elapsedRealtime();

        timestamps.add(Long.valueOf(currentTime));

        if (timestamps.size() > 5) {
            timestamps.removeFirst();
        }

        // Warns when five frames arrive within five seconds, at most once every five seconds.
        if (timestamps.size() == 5) {
            Long oldest = (Long) timestamps.peekFirst();
            ObjectEquality.requireNonNull(oldest);
            // Example: frames at 0, 1000, 2000, 3000 and 4000 ms trigger a warning at 4000. A
            // frame at 4500 passes the window check (4500 - 1000 < 5000) but fails the spacing
            // check, since only 500 ms have passed since the last warning.
            if (currentTime - oldest < 5000
                    && (lastWarningTime == -1
                            || currentTime - lastWarningTime >= TimeUnit.SECONDS.toMillis(5))) {
                lastWarningTime = currentTime;
                if (Log.isLoggable(LOGGER.tag, 5)) {
                    Log.w(
                            "StreamingFormatChecker",
                            LOGGER.format(
                                    "ML Kit has detected"
                                            + " that you seem to pass camera frames to the detector as a Bitmap"
                                            + " object. This is inefficient. Please use YUV_420_888 format for"
                                            + " camera2 API or NV21 format for (legacy) camera API and directly"
                                            + " pass down the byte array to ML Kit."));
                }
            }
        }
    }
}
