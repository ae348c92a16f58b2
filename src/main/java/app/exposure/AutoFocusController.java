package app.exposure;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.concurrent.TimeUnit;

public final class AutoFocusController {

    public final FragmentManager fragmentManager;
    public final Lazy fragmentLazy;
    public Disposable pendingSubscription;

    public AutoFocusController(FragmentManager fragmentManager, int textResId) {
        this.fragmentManager = fragmentManager;
        // The dialog is created lazily and at most once, on the first getValue, under
        // synchronization.
        this.fragmentLazy = LazyKt.lazy(() -> new AnimatedDialogFragment(textResId));
    }

    public final void dismissFragment() {
        Lazy lazy = this.fragmentLazy;
        // When the fragment is added, it is dismissed and the pending subscription is left
        // untouched. Otherwise only that subscription is disposed.
        if (((DialogFragment) lazy.getValue()).isAdded()) {
            ((DialogFragment) lazy.getValue()).dismissAllowingStateLoss();
            return;
        }
        Disposable subscription = this.pendingSubscription;
        if (subscription != null) {
            subscription.dispose();
        }
    }

    public final void scheduleDismiss() {
        // An earlier timer is disposed first, so only the latest 500 ms delay fires.
        Disposable subscription = this.pendingSubscription;
        if (subscription != null) {
            subscription.dispose();
        }
        // After 500 ms the dialog is dismissed on the main thread, and errors are ignored.
        this.pendingSubscription = Completable.timer(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(this::dismissFragment, error -> { });
    }

    /** Shows the dialog unless it is shown already; a pending dismiss is dropped. */
    public final void show() {
        Disposable subscription = this.pendingSubscription;
        if (subscription != null) {
            subscription.dispose();
        }
        DialogFragment fragment = (DialogFragment) fragmentLazy.getValue();
        if (!fragment.isAdded() && !fragmentManager.isStateSaved()) {
            fragment.show(fragmentManager, "progress");
        }
    }
}
