/*
 * Passes a received Firebase remote message to the Marketing Cloud push module's message manager
 * once that module reports it is ready.
 */
package app.sso

import com.google.firebase.messaging.RemoteMessage
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleReadyListener

class PushMessageHandlerListener(
    val remoteMessage: RemoteMessage,
) : PushModuleReadyListener {

    override fun ready(pushModule: PushModuleInterface) {
        pushModule.pushMessageManager.handleMessage(remoteMessage)
    }
}
