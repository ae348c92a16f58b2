package app.dialog;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.C_2;
import androidx.core.app.w_2;

import app.permissions.LocationPermission;
import app.permissions.PermissionRequester;
import app.sdk.QualaraSettings;

import com.evrerex.oneleicaapp.R;
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity;

import kotlin.NoWhenBranchMatchedException;

/**
 * Posts Android system notifications for download and camera battery events.
 */
public final class SystemNotificationSink implements NotificationSink
{
    public final Context context;
    public final C_2 notificationManager;
    public final PermissionRequester permissionChecker;

    public SystemNotificationSink(final Context context,
                                  final C_2 notificationManager,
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

        if (event instanceof MediaDownloadFinishedEvent)
        {
            final w_2 builder = new w_2(context, "DOWNLOAD_CHANNEL");
            builder.u.icon = R.drawable.image_all_new;
            builder.p = context.getColor(R.color.green);
            builder.e = w_2.b(context.getString(R.string.notification_new_media_headline));
            builder.f = w_2.b(context.getString(R.string.notification_new_media_info));
            // Both download events use id 943, so each replaces the other's notification.
            notificationManager.a(943, builder.a());
            return;
        }

        if (event instanceof MediaDownloadFailedEvent)
        {
            final w_2 builder = new w_2(context, "DOWNLOAD_CHANNEL");
            builder.u.icon = R.drawable.ic_download_failed;
            builder.p = context.getColor(R.color.green);
            builder.e = w_2.b(context.getString(R.string.notification_new_media_download_failed_headline));
            // The count picks the plural form and is passed again as the format argument.
            builder.f = w_2.b(context.getResources().getQuantityString(R.plurals.notification_new_media_download_failed_info, ((MediaDownloadFailedEvent) event).failedDownloads, ((MediaDownloadFailedEvent) event).failedDownloads));
            notificationManager.a(943, builder.a());
            return;
        }

        if (event instanceof CameraBatteryLowEvent)
        {
            // Battery alerts use their own channel and id 1001, so they do not replace download
            // notifications.
            final w_2 builder = new w_2(context, "CAMERA_VITALS");
            final Notification n = builder.u;
            n.icon = R.drawable.ic_new_battery;
            builder.p = context.getColor(R.color.green);
            builder.e = w_2.b(context.getString(R.string.notification_camera_battery_low_headline));
            builder.d(16, true);
            builder.j = 4;
            // -1 is Notification.DEFAULT_ALL: default sound, vibration and lights.
            n.defaults = -1;
            // 1 is Notification.FLAG_SHOW_LIGHTS.
            n.flags |= 1;
            builder.f = w_2.b(context.getString(R.string.notification_camera_battery_low_info, ((CameraBatteryLowEvent) event).remainingCharge));
            final Intent intent = new Intent(context, ScaffoldActivity.class);
            // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, bringing a running ScaffoldActivity
            // forward instead of stacking another.
            intent.setFlags(intent.getFlags() + 131072);
            // 201326592 is FLAG_IMMUTABLE together with FLAG_UPDATE_CURRENT; request code 0 means
            // later calls update this same PendingIntent.
            builder.g = PendingIntent.getActivity(context, 0, intent, 201326592);
            notificationManager.a(1001, builder.a());
            return;
        }

        // Any other event type throws.
        throw new NoWhenBranchMatchedException();
    }

    @Override
    public void dismiss()
    {
        notificationManager.b.cancelAll();
    }
}
