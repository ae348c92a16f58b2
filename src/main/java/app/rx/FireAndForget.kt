package app.rx

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import logging.AppLogger

/** Subscribes and lets the work run on its own; a failure is logged. */
fun Completable.fireAndForget(): Disposable = subscribe({}, { AppLogger.e(it, "Task failed") })
