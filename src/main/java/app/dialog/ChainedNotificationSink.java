/*
 * Subtype of NotificationSink that adds no methods of its own.
 */
package app.dialog;

public interface ChainedNotificationSink extends NotificationSink
{
}
