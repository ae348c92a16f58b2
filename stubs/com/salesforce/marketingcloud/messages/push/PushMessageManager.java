package com.salesforce.marketingcloud.messages.push;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Stand-in for Salesforce Marketing Cloud's push message manager, a marketing service that is not
 * served. A push counts as the service's when its data says "source": "SFMC"; there is no service
 * behind it, so such a message is kept as the last one received, and the token is kept.
 */
public final class PushMessageManager {
    private RemoteMessage lastMessage;
    private String pushToken;

    public static boolean isMarketingCloudPush(RemoteMessage message) {
        return "SFMC".equals(message.getData().get("source"));
    }

    public synchronized void handleMessage(RemoteMessage message) {
        lastMessage = message;
    }

    public synchronized void setPushToken(String token) {
        pushToken = token;
    }
}
