package com.salesforce.marketingcloud.messages.push;

import android.content.Context;
import com.google.firebase.messaging.RemoteMessage;
import com.salesforce.marketingcloud.notifications.NotificationManager;
import com.salesforce.marketingcloud.notifications.NotificationMessage;

/**
 * Stand-in for Salesforce Marketing Cloud's push message manager, a marketing service that is not
 * served. A push counts as the service's when its data says "source": "SFMC". Once the SDK is
 * configured with the app's notification builder, such a push is shown as the notification that
 * the builder makes (tag "SFMC", a new id each); before that it is only kept. The token is kept.
 */
public final class PushMessageManager {
    private RemoteMessage lastMessage;
    private String pushToken;
    private Context context;
    private NotificationManager.NotificationBuilder notificationBuilder;
    private int notificationId;

    public static boolean isMarketingCloudPush(RemoteMessage message) {
        return "SFMC".equals(message.getData().get("source"));
    }

    public synchronized void configure(Context context, NotificationManager.NotificationBuilder notificationBuilder) {
        this.context = context.getApplicationContext();
        this.notificationBuilder = notificationBuilder;
    }

    public synchronized void handleMessage(RemoteMessage message) {
        lastMessage = message;
        if (notificationBuilder != null && isMarketingCloudPush(message)) {
            NotificationMessage notificationMessage = new NotificationMessage(message.getData());
            context.getSystemService(android.app.NotificationManager.class).notify("SFMC", ++notificationId,
                    notificationBuilder.setupNotificationBuilder(context, notificationMessage).build());
        }
    }

    public synchronized void setPushToken(String token) {
        pushToken = token;
    }
}
