package resources;

import net.grandcentrix.libleica.DateTimeData;

/**
 * Gives the date and time that is sent to the camera.
 */
public interface DateTimeSource {
    DateTimeData currentDateTime();
}
