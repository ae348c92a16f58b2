package com.salesforce.marketingcloud.sfmcsdk;

import android.content.Context;
import com.salesforce.marketingcloud.notifications.NotificationManager;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleReadyListener;
import com.salesforce.marketingcloud.messages.push.PushMessageManager;

/**
 * Stand-in for Salesforce Marketing Cloud's SDK, a marketing service that is not served: one SDK
 * with one push module, ready at once. {@link #configure} hands it the app's notification builder.
 */
public final class SFMCSdk {
    private static final SFMCSdk INSTANCE = new SFMCSdk();

    private final PushMessageManager pushMessageManager = new PushMessageManager();
    private final PushModuleInterface pushModule = () -> pushMessageManager;

    private final Identity identity = new Identity();

    /** The contact that the marketing messages go to. */
    public static final class Identity {
        private String profileId;

        public void setProfileId(String profileId) {
            this.profileId = profileId;
        }
    }

    public Identity getIdentity() {
        return identity;
    }

    /** Pushes that come after this are shown as the notifications that the builder makes. */
    public static void configure(Context context, NotificationManager.NotificationBuilder notificationBuilder) {
        INSTANCE.pushMessageManager.configure(context, notificationBuilder);
    }

    public static void requestSdk(SFMCSdkReadyListener listener) {
        listener.ready(INSTANCE);
    }

    public void mp(PushModuleReadyListener listener) {
        listener.ready(pushModule);
    }
}
