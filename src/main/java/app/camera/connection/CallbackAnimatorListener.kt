/*
 * Invokes the stored callback when an animation ends: kind 0 skips a null callback, and any other
 * kind asserts that it is non-null before calling it.
 */
package app.camera.connection

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class CallbackAnimatorListener(val kind: Int, val callback: (() -> Unit)?) : AnimatorListenerAdapter() {
  public override fun onAnimationEnd(animation: Animator) {
    when(kind){
      0 -> {
        (this.callback)?.invoke()
        return
      }
    }
    return (this.callback)!!.invoke()
  }
}
