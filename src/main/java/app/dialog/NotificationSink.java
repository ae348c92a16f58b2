/*
 * Contract for presenting an event and for a dismiss hook.
 */
package app.dialog;

public interface NotificationSink
{
    void handle(RegistrationResponse event);

    void dismiss();
}
