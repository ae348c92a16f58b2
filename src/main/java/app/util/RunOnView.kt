package app.util

import app.base.BasePresenter

/** Runs action with the presenter's view on the main thread, or once a view attaches. */
fun <V> runOnView(presenter: BasePresenter<V>, action: (V) -> Any?) = presenter.sendToView(action)
