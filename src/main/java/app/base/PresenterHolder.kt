package app.base

import androidx.lifecycle.ViewModel

/**
 * Keeps a screen's presenter across configuration changes and unsubscribes it when the screen is
 * finished.
 */
class PresenterHolder : ViewModel() {

    lateinit var presenter: BasePresenter<*>

    val hasPresenter: Boolean
        get() = this::presenter.isInitialized

    override fun onCleared() {
        if (hasPresenter) presenter.finish()
    }
}
