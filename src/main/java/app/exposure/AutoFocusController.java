package app.exposure;

import androidx.fragment.app.l0_2;
import androidx.fragment.app.x_2;

import app.base.Lazy;
import app.ble2.Functions;
import app.disposables.DisposableSubscription;
import app.reactive.CompletableSource;
import app.schedulers.SchedulersProvider;
import app.subscriptions.SubscriptionHelper;
import app.task.runner.TaskRunnable;
import app.util2.LazyUtilsKt;

import java.util.concurrent.TimeUnit;

public final class AutoFocusController {

    public final l0_2 fragmentManager;
    public final Lazy fragmentLazy;
    public DisposableSubscription pendingSubscription;

    public AutoFocusController(l0_2 fragmentManager, int textResId) {
        this.fragmentManager = fragmentManager;
        // The dialog is created lazily and at most once, on the first getValue, under
        // synchronization.
        this.fragmentLazy = LazyUtilsKt.createSynchronizedLazy(() -> new AnimatedDialogFragment(textResId));
    }

    public final void dismissFragment() {
        Lazy lazy = this.fragmentLazy;
        // When the fragment is added, t() is called and the pending subscription is left
        // untouched. Otherwise only that subscription is disposed.
        if (((x_2) lazy.getValue()).isAdded()) {
            ((x_2) lazy.getValue()).t();
            return;
        }
        DisposableSubscription subscription = this.pendingSubscription;
        if (subscription != null) {
            SubscriptionHelper.dispose(subscription);
        }
    }

    public final void scheduleDismiss() {
        // An earlier timer is disposed first, so only the latest 500 ms delay fires.
        DisposableSubscription subscription = this.pendingSubscription;
        if (subscription != null) {
            SubscriptionHelper.dispose(subscription);
        }
        // After 500 ms TaskRunnable runs on the main thread, and errors go to an empty consumer.
        this.pendingSubscription = CompletableSource.timer(500L, TimeUnit.MILLISECONDS, SchedulersProvider.mainThread())
                .subscribe(new TaskRunnable(18, this), Functions.emptyConsumerOne);
    }
}
