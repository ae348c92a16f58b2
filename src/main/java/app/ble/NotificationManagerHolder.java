package app.ble;

import androidx.core.app.C_2;

/**
 * Keeps one notification manager reference, fixed at construction.
 */
public final class NotificationManagerHolder
{
    public final C_2 notificationManager;

    public NotificationManagerHolder(final C_2 notificationManager) {
        this.notificationManager = notificationManager;
    }
}
