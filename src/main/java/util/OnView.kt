package util

import app.base.BasePresenter

/** Runs action with the presenter's view, now or when a view attaches. */
fun <V> onView(presenter: BasePresenter<V>, action: (V) -> Any?) = presenter.sendToView(action)
