/*
 * View for the single primary action of a gallery bottom sheet: a checkbox button carrying an
 * icon, a text description, and two progress animations. The constructor inflates its layout and
 * checks that the barrier, button, description, both progress animations and their wrapper exist,
 * then keeps bindings for the button, the description and the two animations. applyTheme sets the
 * background and the text colour. bindAction copies one action's label, icon, checked and enabled
 * state, tag and visibility onto the views. setupOnClickListener attaches a click handler to the
 * whole view.
 */
package com.evrerex.oneleicaapp.resources.widget;

import actions.ActionClickListener;
import actions.BottomSheetAction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import clicks.IndexedViewClickListener;

import com.airbnb.lottie.LottieAnimationView;
import com.leica_camera.app.R;

import compat.ContextHelper;

import viewutil.ViewFinder;

import widgetbinding.DeterminateProgressBinding;
import widgetbinding.IndeterminateProgressBinding;
import widgetbinding.PrimaryActionBinding;

public final class GalleryBottomSheetPrimaryActionView extends FrameLayout {
   public static final int DEFAULT_STATE = 0;
   public final PrimaryActionBinding binding;
   /**
    * The last action passed to bindAction; null until the first bind.
    */
   public BottomSheetAction primaryAction;

   public GalleryBottomSheetPrimaryActionView(Context context, AttributeSet attr) {
      super(context, attr);
      View view = LayoutInflater.from(context).inflate(R.layout.view_gallery_bottomsheet_primary_action, this, false);
      this.addView(view);
      // Most lookups set missingId first, while the last two set it only after their lookup fails;
      // either way it names the missing view in the exception.
      int missingId = R.id.barrier;
      if ((Barrier)ViewFinder.findChildViewById(view, R.id.barrier) != null) {
         missingId = R.id.gallery_bottomsheet_primary_action;
         CheckBox actionButton = (CheckBox)ViewFinder.findChildViewById(view, R.id.gallery_bottomsheet_primary_action);
         if (actionButton != null) {
            missingId = R.id.gallery_bottomsheet_primary_action_description;
            TextView description = (TextView)ViewFinder.findChildViewById(view, R.id.gallery_bottomsheet_primary_action_description);
            if (description != null) {
               missingId = R.id.progress_indicator_determinate;
               View determinateView = ViewFinder.findChildViewById(view, R.id.progress_indicator_determinate);
               if (determinateView != null) {
                  LottieAnimationView determinateAnimation = (LottieAnimationView)determinateView;
                  DeterminateProgressBinding determinateProgress = new DeterminateProgressBinding(determinateAnimation);
                  View indeterminateView = ViewFinder.findChildViewById(view, R.id.progress_indicator_indeterminate);
                  if (indeterminateView != null) {
                     LottieAnimationView indeterminateAnimation = (LottieAnimationView)indeterminateView;
                     IndeterminateProgressBinding indeterminateProgress = new IndeterminateProgressBinding(indeterminateAnimation);
                     if ((FrameLayout)ViewFinder.findChildViewById(view, R.id.progress_view_wrapper) != null) {
                        ConstraintLayout root = (ConstraintLayout)view;
                        // The barrier and the wrapper only have to exist; the binding keeps
                        // neither of them.
                        this.binding = new PrimaryActionBinding(actionButton, description, determinateProgress, indeterminateProgress);
                        return;
                     }
                     missingId = R.id.progress_view_wrapper;
                  } else {
                     missingId = R.id.progress_indicator_indeterminate;
                  }
               }
            }
         }
      }
      String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
      throw new NullPointerException(message);
   }

   /**
    * color is a colour resource id, resolved to a colour state list so the description's text
    * colour can vary with its state.
    */
   private final void setTextColor(int color) {
      Context context = this.getContext();
      this.binding.description.setTextColor(context.getColorStateList(color));
   }

   /**
    * Theme 1 pairs the dark item background with black_selector text; any other theme pairs the
    * light background with white_selector text.
    */
   public final void applyTheme(int theme) {
      Context context = this.getContext();
      int background;
      if (theme == 1) {
         background = R.drawable.abc_item_background_holo_dark;
      } else {
         background = R.drawable.abc_item_background_holo_light;
      }

      // Static read that makes sure ContextHelper is initialised.
      Object lock = ContextHelper.LOCK;
      this.setBackground(ContextHelper.Api21.getDrawable(context, background));
      int textColor;
      if (theme == 1) {
         textColor = R.color.black_selector;
      } else {
         textColor = R.color.white_selector;
      }

      this.setTextColor(textColor);
   }

   /**
    * enabled is applied to the description, the checkbox and this view alike, so a disabled action
    * disables all three.
    */
   public final void bindAction(BottomSheetAction primaryAction) {
      this.primaryAction = primaryAction;
      PrimaryActionBinding binding = this.binding;
      TextView description = binding.description;
      description.setText(primaryAction.label);
      boolean enabled = primaryAction.isEnabled;
      description.setEnabled(enabled);
      CheckBox actionButton = (CheckBox)binding.actionButton;
      Boolean checked = primaryAction.isChecked;
      // A null isChecked leaves the checkbox in the state it already had, for example from a
      // previous bind.
      if (checked != null) {
         actionButton.setChecked(checked);
      }

      Context context = actionButton.getContext();
      Object lock = ContextHelper.LOCK;
      // The icon goes on the checkbox's foreground rather than its button drawable.
      actionButton.setForeground(ContextHelper.Api21.getDrawable(context, primaryAction.iconRes));
      actionButton.setEnabled(enabled);
      this.setTag(primaryAction.tag);
      byte visibility;
      // A hidden action becomes GONE (8) rather than INVISIBLE, so it gives up its layout space.
      if (primaryAction.isVisible) {
         visibility = 0;
      } else {
         visibility = 8;
      }

      this.setVisibility(visibility);
      this.setEnabled(enabled);
   }

   /**
    * The listener is attached to this container rather than to the checkbox, and it replaces any
    * listener set earlier.
    */
   public final void setupOnClickListener(ActionClickListener listener) {
      this.setOnClickListener(new IndexedViewClickListener(1, this, listener));
   }
}
