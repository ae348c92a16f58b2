/*
 * Receives the result broadcast from a share chooser and reports it through one shared callback. A
 * pick gives the chosen app's package name, and a cancel or other failure gives a share error.
 * Callers must set the callback before the broadcast arrives, or the result is dropped.
 */
package com.evrerex.core.utils.broadcast

import app.sdk.QualaraSettings
import shareerror.ShareError
import shareinfo.AppInfoCallback

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

class ShareTargetAppInfoReceiver : BroadcastReceiver() {

    private val compat = QualaraSettings()

    override fun onReceive(context: Context?, intent: Intent) {
        if (resultCode == Activity.RESULT_OK) {
            // Uses the typed extra lookup or the deprecated untyped one, depending on what compat
            // reports.
            val component = if (compat.supportsTypedParcelables()) {
                intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
            }
            // A missing component gives an empty package name, not null.
            val packageName: String = component?.packageName.orEmpty()

            callback?.onAppChosen(packageName)
        } else {
            // RESULT_CANCELED maps to OperationCancelled, and any other non-OK code maps to
            // UnknownError.
            val shareError = if (resultCode == Activity.RESULT_CANCELED) {
                ShareError.OperationCancelled
            } else {
                ShareError.UnknownError
            }
            callback?.onError(shareError)
        }
    }

    companion object {
        /**
         * Static, so every receiver instance shares it, and it stays set until replaced.
         */
        var callback: AppInfoCallback? = null
    }
}
