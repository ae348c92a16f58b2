package app.camera.dispatch

import app.camera2.LeicaLooksCamera
import com.evrerex.feature.leicalooks.data.LeicaLookTransferError

/** The transfer failed for [reason]; shown until the next effect. */
data class TransferFailed(val reason: LeicaLookTransferError) : TransferEffect(false, null)

/** The user picks which of [cameras] the Look goes to; [selected] is the one picked so far. */
data class SelectCamera(val cameras: List<LeicaLooksCamera>, val selected: LeicaLooksCamera?) : TransferEffect(false, null)
