/*
 * Opens a notification's URL in whatever app handles it, logs that event, and closes at once
 * without animation; with no "url" extra it only finishes.
 */
package com.evrerex.oneleicaapp.notifications

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import androidx.appcompat.app.AppCompatActivity
import org.koin.android.ext.android.inject

class SFNotificationActivity : AppCompatActivity() {

    private val analytics: AnalyticsTracker by inject()

    override fun finish() {
        overridePendingTransition(0, 0)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val url = intent.getStringExtra("url")
        if (url != null) {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                    // Needed to launch into a new task; flags starts at 0 on this new intent, so
                    // adding the constant sets just that bit.
                    flags += Intent.FLAG_ACTIVITY_NEW_TASK
                }
            )

            analytics.logEvent(
                AnalyticsEvent(
                    name = "Opened Notification URL",
                    properties = mapOf("url" to url)
                )
            )
        }

        // Reached on both paths, so the activity closes whether or not a URL was given.
        finish()
    }
}
