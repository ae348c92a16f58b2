/*
 * Logs one fixed info line for every Disposable passed to accept, without using or disposing it.
 */
package app.task.runner

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import logging.AppLogger

object LogTriggerConsumer : Consumer<Disposable> {
  override fun accept(disposable: Disposable) {
    AppLogger.logger.info("Sending request to trigger all done")
  }
}
