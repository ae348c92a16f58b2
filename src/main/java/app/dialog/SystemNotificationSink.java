/*
 * Turns events into Android system notifications. Each handle call first passes a permission gate,
 * then the event's concrete class picks the channel, icon, texts and notification id. Download
 * results share id 943 and battery warnings use 1001, so a new download notice replaces the
 * previous one but never a battery warning. dismiss cancels all notifications the app has posted.
 */
package app.dialog;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.permissions.LocationPermission;
import app.permissions.PermissionRequester;
import app.sdk.QualaraSettings;

import com.evrerex.oneleicaapp.R;
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity;

import kotlin.NoWhenBranchMatchedException;

public final class SystemNotificationSink implements NotificationSink
{
    public final Context context;
    public final NotificationManagerCompat notificationManager;
    /**
     * Asked on each handle call whether the notification permission is granted.
     */
    public final PermissionRequester permissionChecker;

    public SystemNotificationSink(final Context context,
                                  final NotificationManagerCompat notificationManager,
                                  final PermissionRequester permissionChecker,
                                  final QualaraSettings settings)
    {
        this.context = context;
        this.notificationManager = notificationManager;
        this.permissionChecker = permissionChecker;
    }

    @Override
    public void handle(final RegistrationResponse event)
    {
        // When QualaraSettings is enabled and notification permission is missing, the event is
        // dropped without notice; when disabled, permission is not checked.
        if (QualaraSettings.isEnabled() && !permissionChecker.checkPermissions(new LocationPermission[]{LocationPermission.NotificationPermission}))
            return;

        // Each branch posts and then returns at once, so an accepted event produces exactly one
        // notification.
        if (event instanceof MediaDownloadFinishedEvent)
        {
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "DOWNLOAD_CHANNEL");
            builder.setSmallIcon(R.drawable.image_all_new);
            builder.setColor(context.getColor(R.color.green));
            builder.setContentTitle(context.getString(R.string.notification_new_media_headline));
            builder.setContentText(context.getString(R.string.notification_new_media_info));
            notificationManager.notify(943, builder.build());
            return;
        }

        if (event instanceof MediaDownloadFailedEvent)
        {
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "DOWNLOAD_CHANNEL");
            builder.setSmallIcon(R.drawable.ic_download_failed);
            builder.setColor(context.getColor(R.color.green));
            builder.setContentTitle(context.getString(R.string.notification_new_media_download_failed_headline));
            // The failure count serves as both the plural quantity and the format argument, e.g. 3
            // selects the quantity form for three and also prints 3 in the text.
            builder.setContentText(context.getResources().getQuantityString(R.plurals.notification_new_media_download_failed_info, ((MediaDownloadFailedEvent) event).failedDownloads, ((MediaDownloadFailedEvent) event).failedDownloads));
            notificationManager.notify(943, builder.build());
            return;
        }

        if (event instanceof CameraBatteryLowEvent)
        {
            // Battery warnings use their own CAMERA_VITALS channel, so they can be configured
            // apart from download notices.
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "CAMERA_VITALS");
            builder.setSmallIcon(R.drawable.ic_new_battery);
            builder.setColor(context.getColor(R.color.green));
            builder.setContentTitle(context.getString(R.string.notification_camera_battery_low_headline));
            // Auto-cancel removes the notification once the user taps it.
            builder.setAutoCancel(true);
            builder.setPriority(4);
            // Default sound, vibration and lights, which also sets Notification.FLAG_SHOW_LIGHTS.
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            builder.setContentText(context.getString(R.string.notification_camera_battery_low_info, ((CameraBatteryLowEvent) event).remainingCharge));
            // Tapping the notification opens ScaffoldActivity through the content intent built
            // below.
            final Intent intent = new Intent(context, ScaffoldActivity.class);
            // Brings a running ScaffoldActivity forward instead of stacking another.
            intent.setFlags(intent.getFlags() + Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Request code 0 means later calls update this same PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            notificationManager.notify(1001, builder.build());
            return;
        }

        // Any other RegistrationResponse class reaches this throw, so adding an event type without
        // a branch here fails at runtime.
        throw new NoWhenBranchMatchedException();
    }

    @Override
    public void dismiss()
    {
        // cancelAll clears the app's notifications on both channels, whether or not this sink
        // posted them.
        notificationManager.cancelAll();
    }
}
