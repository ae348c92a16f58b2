package app.extensions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import timber.log.Timber

/** Starts the activity; a phone with no activity for the intent leaves the screen as it is. */
fun startActivityCatching(context: Context, intent: Intent, options: Bundle?) {
    try {
        context.startActivity(intent, options)
    } catch (e: ActivityNotFoundException) {
        Timber.w(e, "No activity for %s", intent)
    }
}
