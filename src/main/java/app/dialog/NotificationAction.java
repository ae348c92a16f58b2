/*
 * Pairs a button label with the PendingIntent to fire, as the optional action a dialog may carry.
 */
package app.dialog;

import android.app.PendingIntent;

public final class NotificationAction
{
    public final String actionText;
    public final PendingIntent actionPendingIntent;

    public NotificationAction(final String actionText,
                              final PendingIntent actionPendingIntent)
    {
        this.actionText = actionText;
        this.actionPendingIntent = actionPendingIntent;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o) return true;
        if (!(o instanceof NotificationAction)) return false;
        final NotificationAction that = (NotificationAction) o;
        // Both fields are dereferenced, so equals and hashCode require a non-null label and intent
        // or they throw NullPointerException.
        return actionText.equals(that.actionText) &&
               actionPendingIntent.equals(that.actionPendingIntent);
    }

    @Override
    public int hashCode()
    {
        // Combines the two as 31 times the label hash plus the intent hash, using the same fields
        // that equals compares.
        int result = actionText.hashCode();
        result = 31 * result + actionPendingIntent.hashCode();
        return result;
    }

    @Override
    public String toString()
    {
        return "Action(actionText=" + actionText + ", actionPendingIntent=" + actionPendingIntent + ")";
    }
}
