/*
 * Adds device and model checks to checkReady and exposes one shared instance.
 */
package bluetooth

import app.util2.modelPrefix

class WeldevikPrinter : PrinterConnection() {

    fun canPrint(listener: CaptureCallback?): Boolean {
        if (checkReady(listener)) {
            if (deviceInfo == null) {
                listener!!.onStatus(3, 0)
                return false
            } else if (deviceInfo!!.modelNumber != "FI019" && modelPrefix != null) {
                if (deviceInfo?.modelNumber
                        ?.startsWith(modelPrefix!!, false) != true
                ) {
                    listener!!.onStatus(8, 0)
                    return false
                }
            }
            return true
        }
        return false
    }

    companion object {
        @JvmField
        val instance = WeldevikPrinter()
    }
}
