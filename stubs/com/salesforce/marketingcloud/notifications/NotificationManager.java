package com.salesforce.marketingcloud.notifications;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import androidx.core.app.NotificationCompat;

/**
 * Stand-in for Salesforce Marketing Cloud (not served): the notification side of its pushes. The
 * app hands the SDK a {@link NotificationBuilder}, which makes each push's notification; there is
 * no service behind the stand-in to tell of opened notifications.
 */
public final class NotificationManager {
    private NotificationManager() {
    }

    /** Makes the notification for one marketing push. */
    public interface NotificationBuilder {
        NotificationCompat.Builder setupNotificationBuilder(Context context, NotificationMessage notificationMessage);
    }

    /**
     * A builder on the given channel (created when the phone lacks it) with the small icon, the
     * push's title and text.
     */
    public static NotificationCompat.Builder getDefaultNotificationBuilder(
            Context context, NotificationMessage notificationMessage, String channelId, int smallIcon) {
        android.app.NotificationManager system = context.getSystemService(android.app.NotificationManager.class);
        if (system.getNotificationChannel(channelId) == null) {
            system.createNotificationChannel(
                    new NotificationChannel(channelId, channelId, android.app.NotificationManager.IMPORTANCE_DEFAULT));
        }
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setContentTitle(notificationMessage.getTitle())
                .setContentText(notificationMessage.getAlert());
    }

    /**
     * The SDK would count the opening before the app's intent runs; with no service to tell, the
     * app's intent is given back as it is.
     */
    public static PendingIntent redirectIntentForAnalytics(
            Context context, PendingIntent pendingIntent, NotificationMessage notificationMessage, boolean autoCancel) {
        return pendingIntent;
    }
}
