package review

import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import com.google.android.play.core.review.ReviewManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class ReviewState(
    val owner: ForegroundObserver,
    val reviewManager: ReviewManager,
) {
    /**
     * Null until ReviewFlowLauncher.subscribe stores the running flow's subscription.
     */
    var disposable: Disposable? = null

    val scheduler: Scheduler = Schedulers.io()

    /** Asks for a review from the home screen; nothing runs until it is subscribed. */
    fun launchReviewFlow(activity: ScaffoldActivity): Completable =
        Completable.create(ReviewFlowLauncher(this, activity))
}
