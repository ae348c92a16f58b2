/*
 * Two-argument callback that takes a chosen camera item and a dialog. It reports the item to the
 * step view's onSelectionChanged, dismisses the dialog, and then runs onSelectClicked. Each
 * callback is read from the step view at call time and skipped when null.
 */
package com.evrerex.oneleicaapp.connection.addcamera.steps;

import android.app.Dialog;

import cameras.CameraItem;

import core.UnitValue;

import functions.Callback0;
import functions.Callback1;
import functions.Callback2;

import internal.ArityLambda;

public final class SelectionConfirmAction extends ArityLambda implements Callback2 {
   public final CameraChooseStepView stepView;

   public SelectionConfirmAction(CameraChooseStepView stepView) {
      super(2);
      this.stepView = stepView;
   }

   @Override
   public final java.lang.Object invoke(java.lang.Object first, java.lang.Object second) {
      // The arguments are cast without checks, so the first must be a CameraItem and the second a
      // Dialog.
      CameraItem model = (CameraItem)first;
      Dialog dialog = (Dialog)second;
      Callback1<CameraItem, UnitValue> onSelectionChanged = this.stepView.getOnSelectionChanged();
      if (onSelectionChanged != null) {
         onSelectionChanged.invoke(model);
      }

      dialog.dismiss();
      Callback0<UnitValue> onSelectClicked = this.stepView.getOnSelectClicked();
      if (onSelectClicked != null) {
         onSelectClicked.invoke();
      }

      return UnitValue.INSTANCE;
   }
}
