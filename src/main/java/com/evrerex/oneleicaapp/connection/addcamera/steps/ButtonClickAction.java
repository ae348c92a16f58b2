/*
 * Wraps a click listener as a zero-argument callback whose invoke calls onClick with a null view
 * and returns the unit value, so the wrapped listener must accept a null view.
 */
package com.evrerex.oneleicaapp.connection.addcamera.steps;

import android.view.View;

import camerapager.IndexedClickListener;

import core.UnitValue;

import functions.Callback0;

import internal.ArityLambda;

public final class ButtonClickAction extends ArityLambda implements Callback0 {
   public final View.OnClickListener clickListener;

   public ButtonClickAction(IndexedClickListener clickListener) {
      super(0);
      this.clickListener = clickListener;
   }

   @Override
   public final java.lang.Object invoke() {
      this.clickListener.onClick((View)null);
      return UnitValue.INSTANCE;
   }
}
