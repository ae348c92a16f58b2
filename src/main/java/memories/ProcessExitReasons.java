/*
 * Fetches every recorded process exit reason for this app; null package, pid 0 and limit 0 apply
 * no filter.
 */
package memories;

import android.app.ActivityManager;

import java.util.List;

public abstract class ProcessExitReasons {
    public static List getHistoricalExitReasons(ActivityManager activityManager) {
        return activityManager.getHistoricalProcessExitReasons(null, 0, 0);
    }
}
