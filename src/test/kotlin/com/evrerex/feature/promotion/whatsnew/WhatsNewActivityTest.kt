/*
 * Launches WhatsNewActivity under Robolectric and drives its Compose screen through the semantics
 * tree. Koin holds the feature's module and a tracker that adds every logged analytics event to a
 * list. Each test opens the activity with an "analytics_source" extra and lets the main looper
 * run. It then finds a button by its text or content description, invokes that button's click
 * action, and checks the recorded events and whether the activity is finishing. Koin starts in the
 * constructor and stops after each test, so every test gets a fresh container and an empty event
 * list.
 */
package com.evrerex.feature.promotion.whatsnew

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WhatsNewActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The tracker below fills this in the order events are logged, and tests read the first entry
     * as the display event.
     */
    private val events = mutableListOf<AnalyticsEvent>()

    init {
        val tracker = object : AnalyticsTracker {
            override fun logEvent(event: AnalyticsEvent) {
                events += event
            }
            override fun setUserProperty(property: app.camera.util.UserProperty) {}
            override fun enqueueSetting(property: analytics4.MapUserProperty) {}
        }
        // JUnit builds a new instance for each test, so this runs once per test and pairs with
        // stopKoin in tearDown. Starting Koin again without stopping it would fail because Koin
        // would already be running.
        startKoin {
            androidContext(app)
            modules(whatsNewModule, module { single<AnalyticsTracker> { tracker } })
        }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Advances the main looper's clock five times by 200 ms, 1 s in all, so delayed posts and
     * recompositions run before the assertions.
     */
    private fun settle() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }

    /**
     * Walks the view tree depth-first and returns the first view that is a Compose root, or null
     * when there is none.
     */
    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Merged semantics put a button's child text on the button node, so a label can match either
     * the text or the content description. first throws NoSuchElementException when no node
     * matches.
     */
    private fun button(root: ViewRootForTest, label: String): SemanticsNode =
        root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).first { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } ||
                node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(label)
        }

    /**
     * setup takes the activity through create, start, resume and layout; settle then lets the
     * first composition and the display event happen.
     */
    private fun open(source: String) = Robolectric.buildActivity(
        WhatsNewActivity::class.java,
        Intent(app, WhatsNewActivity::class.java).putExtra("analytics_source", source),
    ).setup().get().also { settle() }

    @Test
    fun theHomesIntentShowsEachPageUntilFinish() {
        val activity = open("App")
        // The extra's source is reported under "from", and the display event must be the very
        // first event logged.
        assertEquals(AnalyticsEvent("What's New displayed", mapOf("from" to "App", "showLocationLogging" to false)), events.first())

        val root = composeRoot(activity.window.decorView)!!
        // Next moves to the last page, where the button reads Finish; settle lets that page
        // recompose before the next lookup.
        button(root, "Next").config[SemanticsActions.OnClick].action!!.invoke()
        settle()
        button(root, "Finish").config[SemanticsActions.OnClick].action!!.invoke()
        settle()

        assertTrue(events.contains(AnalyticsEvent("Viewed What's New Last Screen", emptyMap<String, Any>())))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun closeFinishesOnTheFirstPage() {
        val activity = open("Settings")
        button(composeRoot(activity.window.decorView)!!, "Close").config[SemanticsActions.OnClick].action!!.invoke()
        settle()
        assertTrue(activity.isFinishing)
        // Closing from the first page must not log the last-screen event.
        assertTrue(events.none { it.name == "Viewed What's New Last Screen" })
    }
}
