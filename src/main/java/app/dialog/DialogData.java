/*
 * Mutable holder for a dialog's title, message and optional action.
 */
package app.dialog;

public final class DialogData
{
    public String title;
    public String message;
    public NotificationAction action;
}
