/*
 * Routes animator callbacks to one of several targets, chosen by an integer kind. Each branch
 * casts target to the type its kind expects, so a mismatched pair fails with a ClassCastException
 * only when the callback fires. End, cancel and start are handled separately. A kind with no
 * cancel or start branch falls through to the adapter's default behaviour. Any kind not listed in
 * onAnimationEnd, including negative values and values above 8, is treated as a SlideHelper. Kind
 * 7 does the same work on cancel as on end.
 */
package app.camera.connection

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.res.ColorStateList
import android.view.View
import androidx.appcompat.widget.ActionBarOverlayLayout
import app.gesture.GestureEvent
import app.ui.drawable.TintableDrawable
import app.ui.motion.ViewAnimationHandler
import app.ui.sheet.SheetPanel
import app.ui.slide.SlideHelper
import app.ui.tint.TintTarget
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.sidesheet.SideSheetBehavior
import com.evrerex.oneleicaapp.connection.CameraModelAnimationView
import java.util.ArrayList

class MultiAnimatorListener(val kind: Int, val target: Any) : AnimatorListenerAdapter() {
  public override fun onAnimationCancel(animation: Animator) {
    when(kind){
      8 -> {
        (this.target as ViewAnimationHandler).onAnimationCancelled()
        return
      }
      7 -> {
        var target = this.target as ActionBarOverlayLayout
        target.z = null
        target.m = false
        return
      }
    }
    super.onAnimationCancel(animation)
    return
  }

  public override fun onAnimationEnd(animation: Animator) {
    when(kind){
      8 -> {
        (this.target as ViewAnimationHandler).onAnimationEnded()
        return
      }
      7 -> {
        var target = this.target as ActionBarOverlayLayout
        target.z = null
        target.m = false
        return
      }
      6 -> {
        var target = this.target as BottomSheetBehavior<*>
        target.M(5)
        // requestLayout runs only when U is non-null and U.get() also returns a non-null object.
        if ((target.U != null) && (target.U.get() != null)) {
          (target.U.get() as View).requestLayout()
        }
        return
      }
      5 -> {
        var target = this.target as HideBottomViewOnScrollBehavior<*>
        target.h = null
        return
      }
      4 -> {
        var target = this.target as TintableDrawable
        // Copying targets before the loop keeps iteration independent of any change to that
        // collection while it runs; setTintList is called once for each target whose tint list is
        // non-null.
        for (item in ArrayList(target.targets)) {
          val tint: ColorStateList? = (item as TintTarget).tintState.tintList
          if (tint != null) target.setTintList(tint)
        }
        return
      }
      3 -> {
        (this.target as GestureEvent).onAnimationFinished()
        // Removing this listener after the first end means a reused animator no longer calls
        // onAnimationFinished on later runs.
        animation.removeListener(this)
        return
      }
      // Starts the panel's second animation from the end of this one, after prepareTransition has
      // run.
      2 -> {
        (this.target as SheetPanel).prepareTransition()
        (this.target as SheetPanel).transitionAnimation.start()
        return
      }
      1 -> {
        var target = this.target as SideSheetBehavior<*>
        target.A(5)
        if ((target.p != null) && (target.p.get() != null)) {
          (target.p.get() as View).requestLayout()
        }
        return
      }
      // Kind 0 forwards start and end to the view's optional callbacks, and a null callback is
      // skipped.
      0 -> {
        (this.target as CameraModelAnimationView).onAnimationEnded?.invoke()
        return
      }
    }
    // Fallback for every unlisted kind: it puts both the view's translationY and the helper's
    // offset back to zero.
    var target = this.target as SlideHelper
    target.view.setTranslationY(0.0f)
    target.setOffset(0.0f)
    return
  }

  public override fun onAnimationStart(animation: Animator) {
    when(kind){
      8 -> {
        (this.target as ViewAnimationHandler).onAnimationStarted(animation)
        return
      }
      4 -> {
        var target = this.target as TintableDrawable
        for (item in ArrayList(target.targets)) {
          val tintState = (item as TintTarget).tintState
          val tint: ColorStateList? = tintState.tintList
          // Unlike the end branch, start applies one colour resolved for the target's current
          // drawableState; getColorForState returns the default colour when no state matches.
          if (tint != null) target.setTint(tint.getColorForState(tintState.drawableState,
              tint.getDefaultColor()))
        }
        return
      }
      0 -> {
        (this.target as CameraModelAnimationView).onAnimationStarted?.invoke()
        return
      }
    }
    super.onAnimationStart(animation)
    return
  }
}
