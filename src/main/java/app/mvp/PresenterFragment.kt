package app.mvp

import app.base.BaseFragment
import app.base.BasePresenter

/**
 * A fragment whose presenter is looked up by the fragment itself (from its scope) rather than
 * built by it; it is kept and attached as BaseFragment keeps and attaches any presenter.
 */
abstract class PresenterFragment<P : BasePresenter<V>, V> : BaseFragment<P, V>() {

    abstract fun presenter(): Presenter

    @Suppress("UNCHECKED_CAST")
    override fun createPresenter(): P = presenter() as P
}
