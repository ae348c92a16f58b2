/*
 * Bottom-sheet widget that splits a list of actions into one primary action and a group of
 * secondary ones and applies a theme to both. The constructor inflates a layout holding a primary
 * action view and a secondary actions view, and throws if either is missing. bindActions sets
 * light or dark colours, then shows the primary view bound to the first primary action and the
 * secondary view bound to all non-primary actions, hiding whichever has nothing to show.
 * setClickListener passes a single listener to both child views.
 */
package com.evrerex.oneleicaapp.resources.widget;

import actions.ActionClickListener;
import actions.BottomSheetAction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.leica_camera.app.R;

import compat.ContextHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import util.ArrayHelpers;

import viewutil.ViewFinder;

import widgetbinding.BottomSheetGridActionBinding;
import widgetbinding.SecondaryActionsBinding;

public final class GalleryBottomSheetActionsWidget extends FrameLayout {
   /**
    * Holds the inflated root and the two child views; the constructor sets it and both bindActions
    * and setClickListener read it.
    */
   public final BottomSheetGridActionBinding binding;

   public GalleryBottomSheetActionsWidget(Context context, AttributeSet attr) {
      super(context, attr);
      View view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_grid_action, this, false);
      this.addView(view);
      // missingId tracks the view being looked up, so the exception names the first one the layout
      // lacks.
      int missingId = R.id.gallery_bottomsheet_primary_action_view;
      GalleryBottomSheetPrimaryActionView primaryActionView = (GalleryBottomSheetPrimaryActionView)ViewFinder.findChildViewById(view,
              R.id.gallery_bottomsheet_primary_action_view);
      if (primaryActionView != null) {
         missingId = R.id.gallery_bottomsheet_secondary_actions_view;
         GalleryBottomSheetSecondaryActionsView secondaryActionsView = (GalleryBottomSheetSecondaryActionsView)ViewFinder.findChildViewById(view,
                 R.id.gallery_bottomsheet_secondary_actions_view);
         if (secondaryActionsView != null) {
            this.binding = new BottomSheetGridActionBinding((ConstraintLayout)view, primaryActionView, secondaryActionsView);
            return;
         }
      }
      String resourceName = view.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public final void bindActions(int theme, List<BottomSheetAction> actions) {
      // Theme 1 selects a white background and any other value selects black; for example, theme 0
      // gives black together with the light item backgrounds below.
      this.setBackgroundColor(this.getContext().getColor(theme == 1 ? R.color.white : R.color.black));
      BottomSheetGridActionBinding binding = this.binding;
      ((GalleryBottomSheetPrimaryActionView)binding.primaryActionView).applyTheme(theme);
      View secondaryView = binding.secondaryActionsView;
      GalleryBottomSheetSecondaryActionsView secondaryActionsView = (GalleryBottomSheetSecondaryActionsView)secondaryView;
      // The three secondary action views, one checkbox and two image buttons, each receive the
      // theme's item background.
      View[] actionViews = new View[3];
      SecondaryActionsBinding viewBinding = secondaryActionsView.viewBinding;
      actionViews[0] = (CheckBox)viewBinding.secondaryAction0;
      actionViews[1] = (ImageButton)viewBinding.secondaryAction1;
      actionViews[2] = (ImageButton)viewBinding.secondaryAction2;
      for (View actionView : (List<View>)ArrayHelpers.asList(actionViews)) {
         Context context = secondaryActionsView.getContext();
         int background = theme == 1 ? R.drawable.abc_item_background_holo_dark : R.drawable.abc_item_background_holo_light;
         // Static read that makes sure ContextHelper is initialised.
         Object lock = ContextHelper.LOCK;
         actionView.setBackground(ContextHelper.Api21.getDrawable(context, background));
      }

      // Later steps iterate the actions several times, so the list must not change during this
      // call.
      Iterable items = (Iterable)actions;
      boolean isCollection = items instanceof Collection;
      int hasPrimary;
      // For an empty collection, both the any-primary and the any-secondary checks return false
      // without iterating.
      if (isCollection && ((Collection)items).isEmpty()) {
         hasPrimary = 0;
      } else {
         Iterator iterator = items.iterator();

         // Stops at the first primary action; hasPrimary becomes 1 if one exists and 0 once the
         // iterator runs out.
         while(true) {
            if (iterator.hasNext()) {
               BottomSheetAction action = (BottomSheetAction)iterator.next();
               if (!action.isPrimary) {
                  continue;
               }

               hasPrimary = 1;
               break;
            }

            hasPrimary = 0;
            break;
         }
      }

      ViewGroup primaryView = binding.primaryActionView;
      if (hasPrimary != 0) {
         // 0 and 8 are View.VISIBLE and View.GONE; a gone view takes no space in the layout.
         primaryView.setVisibility(0);
         GalleryBottomSheetPrimaryActionView primaryActionView = (GalleryBottomSheetPrimaryActionView)primaryView;
         BottomSheetAction primaryAction;
         // This second pass finds the first primary action; the first pass already found one in
         // the same list, so the exception below is only reached if the list changed in between.
         Iterator primaryIterator = items.iterator();

         while(true) {
            if (!primaryIterator.hasNext()) {
               throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }

            primaryAction = (BottomSheetAction)primaryIterator.next();
            if (primaryAction.isPrimary) {
               break;
            }
         }

         // With several primary actions only the first is shown; for example, for [A primary, B, C
         // primary, D] the primary view binds A and the secondary view receives [B, D], so C
         // appears nowhere.
         primaryActionView.bindAction(primaryAction);
      } else {
         primaryView.setVisibility(8);
      }

      boolean hasSecondary;
      if (isCollection && ((Collection)items).isEmpty()) {
         hasSecondary = false;
      } else {
         Iterator secondaryIterator = items.iterator();

         while(true) {
            if (secondaryIterator.hasNext()) {
               if (((BottomSheetAction)secondaryIterator.next()).isPrimary) {
                  continue;
               }

               hasSecondary = true;
               break;
            }

            hasSecondary = false;
            break;
         }
      }

      if (hasSecondary) {
         secondaryView.setVisibility(0);
         // Collects the non-primary actions in list order for the secondary view.
         Collection secondaryActions = new ArrayList();
         Iterator filterIterator = items.iterator();

         while(filterIterator.hasNext()) {
            Object item = filterIterator.next();
            if (!((BottomSheetAction)item).isPrimary) {
               secondaryActions.add(item);
            }
         }

         secondaryActionsView.bindActions((List)secondaryActions);
      } else {
         secondaryView.setVisibility(8);
      }

      // The widget itself is made visible even when both children were hidden, as happens for an
      // empty action list.
      this.setVisibility(0);
   }

   /**
    * Both child views receive the same listener; binding is set in the constructor, so this works
    * on any constructed widget.
    */
   public final void setClickListener(ActionClickListener listener) {
      BottomSheetGridActionBinding binding = this.binding;
      ((GalleryBottomSheetPrimaryActionView)binding.primaryActionView).setupOnClickListener(listener);
      ((GalleryBottomSheetSecondaryActionsView)binding.secondaryActionsView).setupOnClickListener(listener);
   }
}
