package review

import android.content.Intent
import app.camera.dispatch.DeferredTask
import app.dispatch.CallbackDispatcher
import app.dispatch.TaskRunnable
import c7.d_2
import c7.h_2
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity

class ReviewFlowLauncher(
    private val state: ReviewState,
    private val activity: ScaffoldActivity,
) : Ad.d_2, d_2<Any> {

    override fun f(
        emitter: Id.b_2,
    ) {
        // The subscription is kept in state.disposable; errors reach ErrorCallback kind 1, which
        // logs and calls a on the emitter.
        state.disposable = U6.j3_2.e(
            Id.c_2(0,
                TaskRunnable(17, state.owner),
            )
                .m(state.scheduler),
            ErrorCallback(emitter, 1),
            DeferredTask(5, state, activity),
        )
    }

    override fun onComplete(
        task: Task<Any>,
    ) {
        // Only a successful task carries review info; a failed one is just logged.
        if (task.m()) {
            val reviewInfo = task.i() as H7.a_2
            val reviewManager = state.reviewManager

            // The review flow is skipped when the review info carries no confirmation intent to show.
            val dispatcher = if ((reviewInfo as H7.b_2).e) {
                // An already completed task, so the same callback is attached on both paths.
                Tasks.d(null)
            } else {
                val source = h_2<Void>()
                val intent = Intent(activity, PlayCoreDialogWrapperActivity::class.java)

                intent.putExtra(
                    "confirmation_intent",
                    reviewInfo.d,
                )


                intent.putExtra(
                    "window_flags",
                    activity.window.decorView.windowSystemUiVisibility,
                )

                // source goes to the result receiver, and its task source.a is what
                // CallbackDispatcher gets attached to.
                intent.putExtra(
                    "result_receiver",
                    H7.c_2(reviewManager.b, source),
                )

                // The dialog activity is started before its task is returned.
                activity.startActivity(intent)

                source.a
            }

            val task1 = dispatcher
            task1.b(CallbackDispatcher(20))
        } else {
            vh.d_2.a.p(task.h(), "Error showing Rating flow!")
        }
    }
}
