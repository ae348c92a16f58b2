package app.ble

import io.reactivex.rxjava3.disposables.Disposable

/**
 * Holds the Bluetooth link that woke the connected camera; dismiss closes it.
 */
class BLECameraManager {
    @Volatile
    var link: Disposable? = null

    fun dismiss() {
        link?.dispose()
        link = null
    }
}
