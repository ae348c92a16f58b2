package app.camera.util

import app.base.BasePresenter

/** Runs action with the presenter's view while one is attached; without a view nothing happens. */
fun <V> BasePresenter<V>.ifViewAttached(action: (V) -> Any?) {
    view?.let(action)
}
