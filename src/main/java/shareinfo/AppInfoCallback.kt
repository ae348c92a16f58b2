package shareinfo

import shareerror.ShareError

/**
 * Learns which app a share went to, or why it went nowhere.
 */
interface AppInfoCallback {
    fun onAppChosen(packageName: String)

    fun onError(error: ShareError)
}
