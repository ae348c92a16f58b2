/*
 * Links cancellation of a libleica Task to RxJava emitters. The task is wrapped in a Disposable
 * that logs and cancels it, and that Disposable is registered on the emitter, so disposing the
 * subscription cancels the task.
 */
package net.grandcentrix.leicasdk.internal.util

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.disposables.Disposable
import net.grandcentrix.leicasdk.internal.OLSLog
import net.grandcentrix.libleica.Task

internal fun CompletableEmitter.setDisposable(task: Task?) {
    // A null task gives a null disposable, which is registered as is.
    val disposable = task?.toDisposable()
    setDisposable(disposable)
}

internal fun CompletableEmitter.setDisposable(executable: () -> Unit) {
    val action = Disposable.fromRunnable { executable() }
    setDisposable(action)
}

internal fun <T : Any> SingleEmitter<T>.setDisposable(task: Task?) {
    val disposable = task?.toDisposable()
    setDisposable(disposable)
}

internal fun Task.toDisposable(): Disposable =
    Disposable.fromRunnable {
        OLSLog.d("Task", "Removing task #")
        cancel()
    }
