package app.sso

import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkReadyListener

/**
 * Runs only once the SDK is ready, so the value is never applied before initialisation.
 */
class ProfileReadyListener(
    val profileId: String,
    val mode: Int,
) : SFMCSdkReadyListener {

    override fun ready(sdk: SFMCSdk) {
        // Mode 0 hands the value over as push token, any other mode sets it as profile id
        when (mode) {
            0 -> {
                // PushTokenListener then sets the value as push token when its module is ready.
                sdk.mp(PushTokenListener(profileId))
            }
            else -> {
                sdk.identity.setProfileId(profileId)
            }
        }
    }
}
