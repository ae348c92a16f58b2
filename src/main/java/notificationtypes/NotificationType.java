package notificationtypes;

import app.dialog.CameraBatteryLowEvent;
import app.dialog.RegistrationResponse;

import kotlin.jvm.functions.Function1;

/**
 * The kinds of event a notification override can take over; each tests whether an event is its
 * kind.
 */
public enum NotificationType implements Function1<RegistrationResponse, Boolean> {
    BATTERY_LEVEL;

    @Override
    public Boolean invoke(final RegistrationResponse event) {
        return event instanceof CameraBatteryLowEvent;
    }
}
