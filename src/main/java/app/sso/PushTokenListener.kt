/*
 * Hands a stored push token to the Marketing Cloud push module's message manager once the module
 * signals it is ready.
 */
package app.sso

import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleReadyListener

class PushTokenListener(
    val token: String,
) : PushModuleReadyListener {

    override fun ready(pushModule: PushModuleInterface) {
        pushModule.pushMessageManager.setPushToken(token)
    }
}
