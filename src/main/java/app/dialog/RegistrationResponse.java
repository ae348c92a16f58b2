package app.dialog;

/**
 * An event that a NotificationSink shows to the user.
 */
public interface RegistrationResponse
{
}
