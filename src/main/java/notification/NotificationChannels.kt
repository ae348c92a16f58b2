package notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.evrerex.oneleicaapp.R

/**
 * The channels that the app's own notifications post to (app.dialog.SystemNotificationSink,
 * DownloadMediaWorker), created when the app builds this at its start: Android drops a
 * notification whose channel doesn't exist.
 */
class NotificationChannels(context: Context) {
    init {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(NotificationChannel("CAMERA_VITALS",
            context.getString(R.string.notification_channel_camera_vitals), NotificationManager.IMPORTANCE_HIGH))
        manager.createNotificationChannel(NotificationChannel("DOWNLOAD_CHANNEL",
            context.getString(R.string.notification_channel_downloads), NotificationManager.IMPORTANCE_DEFAULT))
    }
}
