package app.camera.util

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/** Ties the subscription to this container, so it ends when the container is disposed. */
fun CompositeDisposable.bind(disposable: Disposable) {
    add(disposable)
}
