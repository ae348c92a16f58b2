/*
 * Robolectric tests of the activity opened from a push notification. With a "url" extra, it starts
 * a browser view in a new task, logs one analytics event and finishes. Without that extra, it only
 * finishes. The constructor starts Koin with a tracker that records every logged event into a
 * list, before any activity is built. tearDown stops Koin, so the next test's constructor can
 * start it again.
 */
package com.evrerex.oneleicaapp.notifications

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import android.content.Intent
import android.net.Uri
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SFNotificationActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<AnalyticsEvent>()

    init {
        val tracker = object : AnalyticsTracker {
            override fun logEvent(event: AnalyticsEvent) {
                events += event
            }

            override fun setUserProperty(property: app.camera.util.UserProperty) {}

            override fun enqueueSetting(property: analytics4.MapUserProperty) {}
        }
        startKoin { modules(module { single<AnalyticsTracker> { tracker } }) }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * setup() drives the activity through create, start and resume, so anything it starts or
     * finishes on creation has happened before the assertions run.
     */
    private fun open(intent: Intent) =
        Robolectric.buildActivity(SFNotificationActivity::class.java, intent).setup().get()

    @Test
    fun urlPushOpensTheBrowser() {
        val activity = open(Intent(app, SFNotificationActivity::class.java).putExtra("url", "https://example.org/news"))

        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(Uri.parse("https://example.org/news"), browser.data)
        // Only the new-task bit is checked; other flags may be set too.
        assertTrue(browser.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertEquals(listOf(AnalyticsEvent("Opened Notification URL", mapOf("url" to "https://example.org/news"))), events)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutUrlItOnlyFinishes() {
        val activity = open(Intent(app, SFNotificationActivity::class.java))
        // nextStartedActivity is null when nothing was started, so this checks that no browser
        // opened.
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(events.isEmpty())
        assertTrue(activity.isFinishing)
    }
}
