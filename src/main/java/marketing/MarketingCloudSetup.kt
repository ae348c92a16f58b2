/*
 * Configures the marketing cloud SDK as soon as an instance is built and serves as the builder for
 * its push notifications. For each message it starts from the SDK's default builder on the "NEWS"
 * channel, fills in the title, subtitle, alert, icon and colour, and makes the notification close
 * on tap. A tap opens the main activity when the message has no URL, and otherwise a notification
 * activity that gets the URL. The chosen pending intent is passed through the SDK's analytics
 * redirect.
 */
package marketing

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.notifications.SFNotificationActivity
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import com.salesforce.marketingcloud.notifications.NotificationManager
import com.salesforce.marketingcloud.notifications.NotificationMessage
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import kotlin.random.Random

/**
 * The marketing cloud's setup, which the application looks up in Koin (app.session.ServiceLocator):
 * hands the SDK the builder of its push notifications.
 */
class MarketingCloudSetup(context: Context) : NotificationManager.NotificationBuilder {

    init {
        SFMCSdk.configure(context, this)
    }

    override fun setupNotificationBuilder(
        context: Context,
        notificationMessage: NotificationMessage
    ): NotificationCompat.Builder {
        val url = notificationMessage.url
        // A fresh request code per notification keeps FLAG_UPDATE_CURRENT from replacing the
        // pending intent and URL extra of an earlier notification that is still showing.
        val uniqueRequestCode = Random.Default.nextInt()
        val defaultNotificationBuilder =
            NotificationManager.getDefaultNotificationBuilder(
                context,
                notificationMessage,
                "NEWS",
                R.drawable.ic_notification
            )
        defaultNotificationBuilder.setContentTitle(notificationMessage.title)
        defaultNotificationBuilder.setSubText(notificationMessage.subtitle)
        defaultNotificationBuilder.setContentText(notificationMessage.alert)
        defaultNotificationBuilder.setSmallIcon(R.drawable.ic_notification)
        defaultNotificationBuilder.color = context.getColor(R.color.exposure_value_auto)
        defaultNotificationBuilder.setAutoCancel(true)
        // A null or empty URL counts as no link, so the app is brought to the front instead.
        val pendingIntent = if (url == null || url.length == 0) {
            val intent = Intent(context, ScaffoldActivity::class.java)
            // A new intent starts with no flags, so this sum equals just this flag.
            intent.setFlags(intent.flags + Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            PendingIntent.getActivity(context, uniqueRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } else {
            val intent = Intent(context, SFNotificationActivity::class.java)
            intent.setFlags(intent.flags + Intent.FLAG_ACTIVITY_NEW_TASK)
            // The notification activity reads the link from this "url" extra.
            intent.putExtra("url", url)
            PendingIntent.getActivity(context, uniqueRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
        defaultNotificationBuilder.setContentIntent(
            NotificationManager.redirectIntentForAnalytics(
                context,
                pendingIntent,
                notificationMessage,
                true
            )
        )
        return defaultNotificationBuilder
    }
}
