/*
 * Names the ways a Look transfer to the camera can fail, each as an exception with a fixed
 * message, and maps any thrown error onto one of them.
 */
package com.evrerex.feature.leicalooks.data

import app.camera.feature.CreativeEntrySet
import net.grandcentrix.leicasdk.LeicaException
import net.grandcentrix.libleica.ResultCode

sealed class LeicaLookTransferError(message: String) : Exception(message) {
    data object CameraNotConnected :
        LeicaLookTransferError(message = "Camera is not connected. Please connect first")

    data class CantReadLutData(val lut: CreativeEntrySet) :
        LeicaLookTransferError(message = "Assets are missing for LUT = $lut")

    data object LookAlreadyTransferred :
        LeicaLookTransferError(message = "Look is already on camera")

    data object LookSpaceFull : LeicaLookTransferError(message = "Look space on camera is full")
    data class Unknown(val throwable: Throwable) :
        LeicaLookTransferError(message = "Unknown error $throwable")

    companion object {
        /** The transfer failure that [throwable] stands for: a camera whose look store is full, or else as it is. */
        fun from(throwable: Throwable): LeicaLookTransferError = when {
            // Errors already of this type pass through, so mapping one twice never wraps it in
            // Unknown.
            throwable is LeicaLookTransferError -> throwable
            // Only the store-full code is recognised; any other code, or a missing error, becomes
            // Unknown.
            throwable is LeicaException && throwable.error?.code == ResultCode.STORE_FULL -> LookSpaceFull
            else -> Unknown(throwable)
        }
    }
}
