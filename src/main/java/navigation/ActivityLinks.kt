package navigation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import logging.AppLogger

/** Opens other screens and web pages from a screen; a target that nothing handles is only logged. */
object ActivityLinks {
    fun openInCustomTab(activity: Activity, uri: Uri) {
        try {
            CustomTabsIntent.Builder().build().launchUrl(activity, uri)
        } catch (e: ActivityNotFoundException) {
            AppLogger.log("No browser for $uri")
        }
    }

    fun launch(activity: Activity, intent: Intent, options: Bundle?) {
        try {
            activity.startActivity(intent, options)
        } catch (e: ActivityNotFoundException) {
            AppLogger.log("No activity for $intent")
        }
    }
}
