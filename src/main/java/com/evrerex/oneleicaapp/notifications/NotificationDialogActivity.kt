/*
 * Shows a notification's alert as a dialog with no transition animations. onCreate copies the
 * title, message, action title and action PendingIntent from the launching intent into a
 * FinishAlertFragment's arguments under the same keys, and finish drops the exit animation.
 */
package com.evrerex.oneleicaapp.notifications

import android.app.PendingIntent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import androidx.core.os.bundleOf
import app.dialog.FinishAlertFragment

class NotificationDialogActivity : AppCompatActivity() {

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation, because after recreation the fragment manager restores the
        // dialog itself and showing it again would stack a second copy.
        if (savedInstanceState == null) {
            FinishAlertFragment().apply {
                arguments = bundleOf(
                    "extra_title" to intent.getStringExtra("extra_title"),
                    "extra_message" to intent.getStringExtra("extra_message"),
                    "extra_action_title" to intent.getStringExtra("extra_action_title"),
                    "extra_action_pending_intent" to IntentCompat.getParcelableExtra(
                        intent,
                        "extra_action_pending_intent",
                        PendingIntent::class.java
                    ),
                )
            }.show(supportFragmentManager, "dialog")
        }
    }
}
