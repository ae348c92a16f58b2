package app.base

/** The view of a presenter that a PresenterFragment attaches: the fragment itself. */
interface MvpView : AuthorizationResponse
