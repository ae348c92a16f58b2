/*
 * Holds a single NotificationManagerCompat instance in a public final field, set once by the
 * constructor.
 */
package app.ble;

import androidx.core.app.NotificationManagerCompat;

public final class NotificationManagerHolder
{
    public final NotificationManagerCompat notificationManager;

    public NotificationManagerHolder(final NotificationManagerCompat notificationManager) {
        this.notificationManager = notificationManager;
    }
}
