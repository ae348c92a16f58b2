/*
 * Checks that ReviewState launches the Play review flow only while the app is in the foreground.
 * The wrapped FakeReviewManager records each launch, and ForegroundObserver carries the foreground
 * state that ReviewState reads. The activity passed in is built by Robolectric but never taken
 * through its lifecycle.
 */
package review

import android.app.Activity
import android.os.Looper
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.testing.FakeReviewManager
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReviewFlowTest {
    private val fake = FakeReviewManager(RuntimeEnvironment.getApplication())
    private val launched = mutableListOf<ReviewInfo>()
    /**
     * Delegates every call to the fake except launchReviewFlow, which first records the ReviewInfo
     * so that a test can count launches.
     */
    private val reviewManager = object : ReviewManager by fake {
        override fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> {
            launched += reviewInfo
            return fake.launchReviewFlow(activity, reviewInfo)
        }
    }
    private val observer = ForegroundObserver()
    private val activity = Robolectric.buildActivity(ScaffoldActivity::class.java).get()

    /** The flow starts on the io scheduler and comes back through the main looper. */
    private fun runUntil(done: () -> Boolean) {
        // Polls for at most 5 seconds, idling the main looper every 10 ms. On timeout it returns
        // without failing and leaves the check to the assertions that follow.
        val deadline = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun theHomeLaunchesTheReviewFlow() {
        val subscription = ReviewState(observer, reviewManager).launchReviewFlow(activity).test()
        runUntil { launched.isNotEmpty() }
        // Exactly one launch is expected, not merely at least one.
        assertEquals(1, launched.size)
        subscription.assertNoErrors()
    }

    @Test
    fun inTheBackgroundNoReviewIsAskedFor() {
        // The observer is told the activity stopped, so the flow is asked for while the app is in
        // the background.
        observer.onStop(activity)
        val subscription = ReviewState(observer, reviewManager).launchReviewFlow(activity).test()
        // Blocks for up to 5 seconds for the terminal event. The flow must end in
        // IllegalStateException with no launch recorded.
        subscription.await(5, TimeUnit.SECONDS)
        subscription.assertError(IllegalStateException::class.java)
        assertTrue(launched.isEmpty())
    }
}
