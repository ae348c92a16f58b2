package com.evrerex.oneleicaapp.liveview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** A receiver for the live view screen: the broadcast it is registered for ends the screen. */
class LazyBroadcastReceiver(private val activity: LiveViewActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        activity.finish()
    }
}
