/*
 * Builds a log label by passing the tag, a slash and the name of an android.util.Log priority to
 * StringFormatter.concat, so Log.WARN with tag "Net" gives the parts "Net", "/" and "WARN".
 */
package app.firmware;

import android.util.Log;

import text.StringFormatter;

public abstract class LogFormat {
    public static final String formatLogTag(int priority, String tag) {
        String priorityName;
        switch (priority) {
            case Log.VERBOSE:
                priorityName = "VERBOSE";
                break;
            case Log.DEBUG:
                priorityName = "DEBUG";
                break;
            case Log.INFO:
                priorityName = "INFO";
                break;
            case Log.WARN:
                priorityName = "WARN";
                break;
            case Log.ERROR:
                priorityName = "ERROR";
                break;
            // Any priority outside VERBOSE to ERROR, such as Log.ASSERT, gets an empty name, which
            // leaves only the tag and the slash.
            default:
                priorityName = "";
                break;
        }
        return StringFormatter.concat(tag, "/", priorityName);
    }
}
