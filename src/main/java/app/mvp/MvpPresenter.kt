package app.mvp

/** A screen's presenter, as a gallery hands it out. */
typealias MvpPresenter = app.base.BasePresenter<*>
