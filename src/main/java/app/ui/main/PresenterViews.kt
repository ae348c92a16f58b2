package app.ui.main

import app.base.BasePresenter

/** The attached view; only for calls that come while the screen is started. */
fun <V> BasePresenter<V>.requireView(): V = checkNotNull(view) { "No view attached" }
