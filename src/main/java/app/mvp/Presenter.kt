package app.mvp

/** A screen's presenter, as a presenter fragment hands it out. */
typealias Presenter = app.base.BasePresenter<*>
