/*
 * Keeps an activity's presenter in a ViewModel so that it outlives recreation. The presenter is
 * built only when the holder has none, is attached on start and is detached on stop.
 */
package app.base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Activity that attaches itself as the view of its presenter while it is started.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun providePresenter(): BasePresenter<*>

    val presenterHolder: PresenterHolder by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[PresenterHolder::class.java].also {
            if (!it.hasPresenter) it.presenter = providePresenter()
        }
    }

    override fun onStart() {
        super.onStart()
        @Suppress("UNCHECKED_CAST")
        val presenter = presenterHolder.presenter as BasePresenter<Any>
        presenter.attachView(this)
        presenter.onStart()
    }

    override fun onStop() {
        // The presenter is stopped before it is detached, so it can still reach its view in
        // onStop.
        val presenter = presenterHolder.presenter
        presenter.onStop()
        presenter.detachView()
        super.onStop()
    }
}
