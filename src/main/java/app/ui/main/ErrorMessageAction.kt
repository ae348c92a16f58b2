/*
 * Shows an error's message as a long toast on the media activity. When the message is null, mode 0
 * shows a fallback text.
 */
package app.ui.main

class ErrorMessageAction(
  val mode: Int,
  val error: Throwable) : (ViewTarget) -> Unit {

  override fun invoke(target: ViewTarget) {
    when (mode) {
      0 -> (target as BaseMediaActivity).showToast(error.message ?: "Unknown exception")
      else -> (target as BaseMediaActivity).showToast(error.message ?: "")
    }
  }
}
