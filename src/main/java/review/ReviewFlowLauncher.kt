/*
 * Runs the in-app review as a Completable. subscribe checks on state.scheduler that the app is in
 * the foreground, then requests the review info with this object as the listener, and onComplete
 * launches the review and completes the emitter. The emitter from subscribe is kept in
 * reviewEmitter, so the later task callback can finish the same subscription.
 */
package review

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import io.reactivex.rxjava3.kotlin.subscribeBy
import timber.log.Timber

class ReviewFlowLauncher(
    private val state: ReviewState,
    private val activity: ScaffoldActivity,
) : CompletableOnSubscribe, OnCompleteListener<ReviewInfo> {

    /**
     * Null until subscribe runs; the task callbacks use safe calls, so a callback that arrives
     * with no emitter does nothing.
     */
    private var reviewEmitter: CompletableEmitter? = null

    override fun subscribe(
        emitter: CompletableEmitter,
    ) {
        reviewEmitter = emitter
        // The subscription is kept in state.disposable; errors reach ErrorCallback kind 1, which
        // logs and calls onError on the emitter.
        state.disposable = Completable.fromAction {
            // The review is only asked for while the app is in the foreground.
            check(state.owner.inForeground) { "The app is not in the foreground" }
        }
            .subscribeOn(state.scheduler)
            .subscribeBy(
                onError = ErrorCallback(emitter, 1),
                onComplete = { state.reviewManager.requestReviewFlow().addOnCompleteListener(this) },
            )
    }

    override fun onComplete(
        task: Task<ReviewInfo>,
    ) {
        // Both branches complete the emitter. The launch completes it whatever the launch task's
        // result, and a failed request logs and completes as well, so only the foreground check
        // reports an error.
        if (task.isSuccessful) {
            state.reviewManager.launchReviewFlow(activity, task.result)
                .addOnCompleteListener {
                    Timber.i("The Rating flow has finished!")
                    reviewEmitter?.onComplete()
                }
        } else {
            Timber.e(task.exception, "Error showing Rating flow!")
            reviewEmitter?.onComplete()
        }
    }
}
