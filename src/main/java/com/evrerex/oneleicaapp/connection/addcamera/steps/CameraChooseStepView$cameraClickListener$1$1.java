/*
 * Lifecycle observer that holds a dialog and dismisses it when the observed owner pauses, so the
 * dialog does not stay open after its screen leaves the foreground.
 */
package com.evrerex.oneleicaapp.connection.addcamera.steps;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.bottomsheet.b_2;

public final class CameraChooseStepView$cameraClickListener$1$1 implements DefaultLifecycleObserver {
   public final b_2 $dialog;

   public CameraChooseStepView$cameraClickListener$1$1(b_2 dialog) {
      this.$dialog = dialog;
   }

   @Override
   public final void onPause(LifecycleOwner owner) {
      this.$dialog.dismiss();
   }
}
