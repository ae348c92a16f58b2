package app.firmware;

import text.StringFormatter;

public abstract class LogFormat {
    /**
     * Builds "tag/PRIORITY": priority 4 with tag "Cam" gives "Cam/INFO". A priority outside 2 to 6
     * passes an empty name after the slash.
     */
    public static final String formatLogTag(int priority, String tag) {
        String priorityName;
        switch (priority) {
            case 2:
                priorityName = "VERBOSE";
                break;
            case 3:
                priorityName = "DEBUG";
                break;
            case 4:
                priorityName = "INFO";
                break;
            case 5:
                priorityName = "WARN";
                break;
            case 6:
                priorityName = "ERROR";
                break;
            default:
                priorityName = "";
                break;
        }
        return StringFormatter.concat(tag, "/", priorityName);
    }
}
