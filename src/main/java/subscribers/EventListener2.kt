package subscribers

/** RxJava 2's Disposable, under the name the geotagging service uses. */
typealias EventListener2 = io.reactivex.disposables.Disposable
