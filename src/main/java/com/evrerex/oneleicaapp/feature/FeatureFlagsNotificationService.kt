/*
 * Routes Firebase pushes and tokens. Marketing Cloud pushes and each new token are wrapped in a
 * listener and handed to the SDK inside a requestSdk callback. Other pushes are only logged, and
 * may start a remote config fetch.
 */
package com.evrerex.oneleicaapp.feature

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.salesforce.marketingcloud.messages.push.PushMessageManager
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import logging.AppLogger
import app.sso.PushMessageHandlerListener
import app.sso.PushTokenListener
import app.sso.RemoteConfigFetcher
import org.koin.android.ext.android.get

class FeatureFlagsNotificationService : FirebaseMessagingService() {
  /**
   * Resolved from Koin on first use; SYNCHRONIZED makes concurrent pushes share one instance.
   */
  private val remoteConfigLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<RemoteConfigFetcher>() }
  override fun onMessageReceived(message: RemoteMessage) {
    if (PushMessageManager.isMarketingCloudPush(message)) {
      AppLogger.logger.log("SFM push received: ${message.data}")
      SFMCSdk.requestSdk { sdk ->
        sdk.mp(PushMessageHandlerListener(message))
      }
    } else {
      AppLogger.logger.log("FCM push received: ${message.data}")
      // Only the key's presence counts; its value is never read.
      if (message.data.containsKey("CONFIG_STATE")) {
        remoteConfigLazy.value.fetchConfig(0L)
      }
    }
  }

  override fun onNewToken(token: String) {
    AppLogger.logger.log("onNewToken")
    SFMCSdk.requestSdk { sdk ->
      sdk.mp(PushTokenListener(token))
    }
  }
}
