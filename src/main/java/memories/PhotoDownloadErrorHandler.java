/*
 * Three-argument suspend handler for photo downloads, in which kind selects between two
 * behaviours. Kind 0 logs the caught exception and reports it to analytics. Any other kind treats
 * a null error as success and calls onDownloadCompleted. A non-cancellation error is treated as
 * failure: the owner's receiving state is set to failed before the error is reported. Both kinds
 * report through DownloadTracking.tracker only while it is started and not stopped, and they log
 * the returned event only when it is non-null.
 */
package memories;

import analytics4.AnalyticsEvent;

import analytics4.AnalyticsManager;

import app.tracking.ProcessTracker;

import app.util2.ExceptionsKt;

import downloads.DownloadTracking;

import java.util.concurrent.CancellationException;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class PhotoDownloadErrorHandler extends SuspendLambda implements se.o_2 {

    public Throwable error;
    public final int kind;
    public final CameraMainViewModel owner;

    public PhotoDownloadErrorHandler(CameraMainViewModel owner,
                                     Continuation $completion, int kind) {
        super(3, $completion);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {

        CameraMainViewModel owner = this.owner;

        AnalyticsEvent event = null;

        // The same context value is passed to failWithError in both branches.
        ee.w_2 context = ee.w_2.d;

        switch (this.kind) {

            case 0: {
                ExceptionsKt.throwOnFailure(obj);
                Throwable caughtException = this.error;

                vh.d_2.a.e(caughtException, "Caught an exception when trying to download " +
                        "photos");

                ProcessTracker processTracker =
                        DownloadTracking.tracker;
                // failWithError is called only on a running tracker; if it has not started or has
                // already stopped, event stays null and no analytics event is logged.
                if (processTracker.isStarted() && !processTracker.isStopped()) {
                    event = processTracker.failWithError(caughtException, context);
                }
                if (event != null) {
                    ((AnalyticsManager) owner.analytics).logEvent(event);
                }

                return Unit.INSTANCE;
            }
            default: {

                ExceptionsKt.throwOnFailure(obj);
                Throwable throwTtoException = this.error;


                // A null error means the download finished normally.
                if (throwTtoException != null) {

                    // A CancellationException is neither logged, marked failed nor reported, and
                    // it also does not count as a completed download.
                    if (!(throwTtoException instanceof CancellationException)) {

                        vh.d_2.a.e(throwTtoException, "Completed photo download with error");

                        // The failed state is set before the tracker check, so it applies even
                        // when the tracker is not running and nothing is reported.
                        CameraMainViewModel.setReceivingState(owner,
                                ReceivingFailedState.receivingFailed);
                        ProcessTracker processTracker = DownloadTracking.tracker;
                        if (processTracker.isStarted() && !processTracker.isStopped()) {
                            event = processTracker.failWithError(throwTtoException, context);
                        }

                        if (event != null) {
                            ((AnalyticsManager) owner.analytics).logEvent(event);
                        }
                    }

                } else {
                    owner.onDownloadCompleted();
                }

                return Unit.INSTANCE;
            }
        }
    }

    /**
     * arg1 is ignored, arg2 becomes the error and arg3 the continuation. The new handler keeps
     * this kind, so it runs the matching invokeSuspend branch, and because that never suspends, it
     * finishes before e returns Unit.
     */
    @Override
    public final Object e(Object arg1, Object arg2, Object arg3) {

        switch (this.kind) {
            case 0: {

                PhotoDownloadErrorHandler photoDownloadErrorHandler =
                        new PhotoDownloadErrorHandler(this.owner,
                                (Continuation) arg3, 0);
                photoDownloadErrorHandler.error = (Throwable) arg2;
                Unit e = Unit.INSTANCE;

                photoDownloadErrorHandler.invokeSuspend(e);

                return e;
            }
            default: {
                PhotoDownloadErrorHandler downloadErrorHandler =
                        new PhotoDownloadErrorHandler(this.owner,
                                (Continuation) arg3, 1);
                downloadErrorHandler.error = (Throwable) arg2;
                Unit e = Unit.INSTANCE;

                downloadErrorHandler.invokeSuspend(e);
                return e;
            }
        }
    }
}
