package holders

import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * A presenter's subscriptions: those that live as long as the presenter, and those that live while
 * a view is attached. A null set means that lifetime is over (or, for the view, not begun).
 */
class DisposableHolder {
    var presenterDisposables: CompositeDisposable? = null
    var viewDisposables: CompositeDisposable? = null
}
