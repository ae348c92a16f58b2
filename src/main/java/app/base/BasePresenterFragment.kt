package app.base

/**
 * BaseFragment that hands its presenter out to the helpers that drive its views.
 */
abstract class BasePresenterFragment<P : BasePresenter<V>, V> : BaseFragment<P, V>() {

    @Suppress("UNCHECKED_CAST")
    val presenter: P
        get() = presenterHolder.presenter as P
}
