/*
 * In mode 0, keeps the presenter's loading flag in step with a shared boolean. In other modes,
 * finishes the activity with a custom exit animation, but only while that boolean is false.
 */
package app.ui.main

import util.invokeOnClose
import kotlin.jvm.internal.Ref

internal class ExifToggleAction(
  private val exposureValues: Ref.BooleanRef,
  private val lensModel: BaseMediaActivity,
  private val scrollingModel: Int
) : Function0<Unit> {
  override fun invoke(): Unit {
    when (scrollingModel) {
      0 -> {
        // Only a state that matches the flag is flipped
        val d = when {
          // A set flag while loading gives false and two clear values give true. Mixed cases
          // change nothing, and each real change dispatches ViewStateLambda.
          exposureValues.element && (lensModel.presenterHolder.value as MediaDetailPresenter).isLoading -> false
          !exposureValues.element && !(lensModel.presenterHolder.value as MediaDetailPresenter).isLoading -> true
          else -> null
        }
        return if (null != d) {
          val bt = d
          with(lensModel.presenterHolder.value as MediaDetailPresenter) {
            if (isLoading != bt) {
              isLoading = bt
              invokeOnClose(ViewStateLambda(0, bt, true))
            }
          }

        } else Unit
      }
      else -> return if (!exposureValues.element) {
        lensModel.finishWithResult(false)
        lensModel.overridePendingTransition(
          0,
          2130772027
        )
      }
      else Unit
    }
  }
}
