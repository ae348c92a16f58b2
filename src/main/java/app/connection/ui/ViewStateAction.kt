package app.connection.ui

import android.view.View
import app.liveview.DeferredCleanup

/** Mode 0 re-enables the view (dialog dismissed); any other mode keeps the screen on and returns its cleanup. */
class ViewStateAction(private val view: View, private val mode: Int) : (Any?) -> Any {

  /**
   * The result type is Any because mode 0 returns Unit while other modes return a DeferredCleanup.
   */
  override fun invoke(arg: Any?): Any =
    when (mode) {
      0 -> {
        view.isEnabled = true
        Unit
      }
      else -> {
        view.keepScreenOn = true
        // The returned cleanup is left for the caller to run.
        DeferredCleanup(4, view)
      }
    }
}
