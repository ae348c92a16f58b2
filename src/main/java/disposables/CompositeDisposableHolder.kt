package disposables

/** RxJava 2's CompositeDisposable, under the name the geotagging service uses. */
typealias CompositeDisposableHolder = io.reactivex.disposables.CompositeDisposable
