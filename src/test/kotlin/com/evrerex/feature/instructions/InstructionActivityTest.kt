/*
 * Opens InstructionActivity under Robolectric with an intent naming a camera model, an instruction
 * type and an optional analytics event. It reads the Compose screen through the semantics tree of
 * the view that implements ViewRootForTest. Koin provides connectionModule plus a tracker that
 * only collects logged events, so tests can check which events were sent. open waits until the
 * view model's instructions load or the activity finishes, then settles the main looper; only
 * after that are texts read or buttons clicked.
 */
package com.evrerex.feature.instructions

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
import app.instructions.ResetFiltersClicked
import app.lifecycle2.EventLog
import camera.CameraModel
import com.evrerex.oneleicaapp.connection.connectionModule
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

/** Connection instructions: the steps for a model and instruction type, from the app's assets. */
@RunWith(RobolectricTestRunner::class)
class InstructionActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<AnalyticsEvent>()

    init {
        // Records every logged event in order; the two user-property calls do nothing.
        val tracker = object : AnalyticsTracker {
            override fun logEvent(event: AnalyticsEvent) {
                events += event
            }
            override fun setUserProperty(property: app.camera.util.UserProperty) {}
            override fun enqueueSetting(property: analytics4.MapUserProperty) {}
        }
        startKoin {
            androidContext(app)
            // The collecting tracker and an EventLog are added as singles next to
            // connectionModule.
            modules(connectionModule, module { single<AnalyticsTracker> { tracker }; single { EventLog() } })
        }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Moves the main looper's clock one second in five 200 ms steps, so posted and delayed UI work
     * runs.
     */
    private fun settle() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }

    /** The steps load off the main thread: waits for them, or for the screen to close. */
    private fun awaitLoad(activity: InstructionActivity) {
        // Makes up to 100 tries, each with a 20 ms sleep and a settle. It returns early once steps
        // are loaded or the activity is finishing; otherwise it falls through without failing and
        // leaves that to the assertions.
        repeat(100) {
            if (activity.viewModel.state.value.instructions.isNotEmpty() || activity.isFinishing) return
            Thread.sleep(20)
            settle()
        }
    }

    /**
     * Searches depth-first from the given view for the first view that is a Compose root.
     */
    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Lays out first so the semantics tree matches the current composition, then collects every
     * text of the merged nodes.
     */
    private fun texts(root: ViewRootForTest) = root.also { it.measureAndLayoutForTest() }.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /**
     * Returns the first merged node whose text equals label; first throws if there is none.
     */
    private fun button(root: ViewRootForTest, label: String): SemanticsNode =
        root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).first { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label }
        }

    /**
     * The event may be null. After setup, open waits for the load and then settles three more
     * times.
     */
    private fun open(model: CameraModel, type: ResetFiltersClicked, event: AnalyticsEvent?) = Robolectric.buildActivity(
        InstructionActivity::class.java,
        Intent(app, InstructionActivity::class.java).putExtra("camera_model", model)
            .putExtra("instruction_type", type).putExtra("event", event),
    ).setup().get().also { awaitLoad(it); repeat(3) { settle() } }

    @Test
    fun showsTheModelsStepsOneAfterAnotherAndClosesAfterTheLast() {
        val shown = AnalyticsEvent("Instructions shown", emptyMap<String, Any>())
        val activity = open(CameraModel.LEICA_Q3, ResetFiltersClicked.WIFI_BAND_INSTRUCTION, shown)
        val root = composeRoot(activity.window.decorView)!!

        // Once loaded, the screen shows the title and the first step.
        assertTrue(texts(root).containsAll(listOf("Change the Wi-Fi band", "Change the camera's Wi-Fi band: step 1.")))
        // The event passed in is logged exactly once, when the steps are shown.
        assertEquals(listOf(shown), events)
        // Three Next taps reach the step whose button reads Done.
        repeat(3) {
            button(root, "Next").config[SemanticsActions.OnClick].action!!.invoke()
            settle()
        }
        assertTrue(texts(root).contains("Done"))
        button(root, "Done").config[SemanticsActions.OnClick].action!!.invoke()
        settle()
        // Done closes the screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aModelWithoutTheseStepsClosesWithoutLoggingTheEvent() {
        // This model has no steps for this type, so the activity finishes during setup and the
        // event is never logged.
        val activity = open(CameraModel.LEICA_T, ResetFiltersClicked.WIFI_SECURITY_INSTRUCTION,
            AnalyticsEvent("Instructions shown", emptyMap<String, Any>()))
        assertTrue(activity.isFinishing)
        assertTrue(events.isEmpty())
    }
}
