/*
 * Keeps a fragment's presenter in the fragment's own ViewModelStore. It is created only while the
 * holder is empty, is attached with the fragment as V on start and is detached on stop.
 */
package app.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Fragment that attaches itself as the view of its presenter while it is started.
 */
abstract class BaseFragment<P : BasePresenter<V>, V> : Fragment() {

    abstract fun createPresenter(): P

    val presenterHolder: PresenterHolder by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[PresenterHolder::class.java].also {
            if (!it.hasPresenter) it.presenter = createPresenter()
        }
    }

    override fun onStart() {
        super.onStart()
        @Suppress("UNCHECKED_CAST")
        val presenter = presenterHolder.presenter as P
        // The cast to V is unchecked, so a fragment that does not implement V fails only when the
        // view is used.
        presenter.attachView(this as V)
        presenter.onStart()
    }

    override fun onStop() {
        val presenter = presenterHolder.presenter
        presenter.onStop()
        presenter.detachView()
        super.onStop()
    }
}
