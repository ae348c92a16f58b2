/*
 * Custom layout for the choose-camera step that inflates a button, description, pager and title
 * and drives a paging carousel of camera items. The constructor binds those views, attaches an
 * adapter and sets up two entry points. Moving to a page reports that page's item through
 * onSelectionChanged. The button and the adapter's onPageClick callback both lead to one
 * IndexedClickListener. Callers supply items with setCameraDrawables, which replaces the adapter's
 * list and notifies its observers; the cameras field is stored separately and the pager does not
 * read it. Callbacks are looked up when each event happens, so they can be set or replaced after
 * construction.
 */
package com.evrerex.oneleicaapp.connection.addcamera.steps;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import camerapager.CameraPageTransformer;
import camerapager.CameraPagerAdapter;
import camerapager.IndexedClickListener;

import cameras.CameraItem;

import collections.CollectionHelpers;
import collections.EmptyItemList;

import com.leica_camera.app.R;

import core.UnitValue;

import functions.Callback0;
import functions.Callback1;

import java.util.ArrayList;
import java.util.List;

import stepbinding.ChooseCameraStepBinding;

import util.Dimensions;

import viewutil.ViewFinder;

public final class CameraChooseStepView extends ConstraintLayout {
   public final ChooseCameraStepBinding binding;
   public final CameraPagerAdapter adapter;
   /**
    * Starts as the shared empty list; setCameras only stores it, while the pager shows what
    * setCameraDrawables supplies.
    */
   public List<? extends CameraItem> cameras;
   /**
    * Looked up on every page change; while it is null, page changes are not reported.
    */
   public Callback1<? super CameraItem, UnitValue> onSelectionChanged;
   public Callback0<UnitValue> onSelectClicked;

   /**
    * The unchecked cast only widens the wildcard element type for callers; the stored list is
    * returned as it is.
    */
   public final List<CameraItem> getCameras() {
      return (List<CameraItem>)this.cameras;
   }

   public final void setCameras(List<? extends CameraItem> cameras) {
      this.cameras = cameras;
   }

   public final Callback1<CameraItem, UnitValue> getOnSelectionChanged() {
      return (Callback1<CameraItem, UnitValue>)this.onSelectionChanged;
   }

   public final void setOnSelectionChanged(Callback1<? super CameraItem, UnitValue> onSelectionChanged) {
      this.onSelectionChanged = onSelectionChanged;
   }

   public final Callback0<UnitValue> getOnSelectClicked() {
      return this.onSelectClicked;
   }

   public final void setOnSelectClicked(Callback0<UnitValue> onSelectClicked) {
      this.onSelectClicked = onSelectClicked;
   }

   /**
    * Replaces the adapter's item list, which is the list page positions index into; for example,
    * moving to page 2 hands element 2 of this list to onSelectionChanged.
    */
   public final void setCameraDrawables(List<? extends CameraItem> drawables) {
      CameraPagerAdapter adapter = this.adapter;
      adapter.drawables = CollectionHelpers.toList((Iterable)drawables);
      // Notifies the pager and the other observers that the data set changed.
      synchronized (adapter) {
         DataSetObserver observer = adapter.b;
         if (observer != null) {
            observer.onChanged();
         }
      }
      adapter.a.notifyChanged();
   }

   public CameraChooseStepView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.cameras = EmptyItemList.INSTANCE;
      View view = LayoutInflater.from(context).inflate(R.layout.connection_stepview_chooes_camera, this, false);
      this.addView(view);
      // missingId is set before each lookup, so when a lookup returns null it names the first view
      // the layout lacks and the exception below reports that view's resource name.
      int missingId = R.id.choose_camera_button;
      Button button = (Button)ViewFinder.findChildViewById(view, R.id.choose_camera_button);
      if (button != null) {
         missingId = R.id.choose_camera_desc;
         TextView description = (TextView)ViewFinder.findChildViewById(view, R.id.choose_camera_desc);
         if (description != null) {
            missingId = R.id.choose_camera_pager;
            ViewPager pager = (ViewPager)ViewFinder.findChildViewById(view, R.id.choose_camera_pager);
            if (pager != null) {
               missingId = R.id.choose_camera_title;
               TextView title = (TextView)ViewFinder.findChildViewById(view, R.id.choose_camera_title);
               if (title != null) {
                  ConstraintLayout root = (ConstraintLayout)view;
                  this.binding = new ChooseCameraStepBinding(root, button, description, pager, title);
                  // The context must be an AppCompatActivity because its support fragment manager
                  // backs the adapter; any other context makes this cast fail.
                  FragmentManager fragmentManager = ((AppCompatActivity)context).getSupportFragmentManager();
                  this.adapter = new CameraPagerAdapter(fragmentManager);
                  ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                     @Override
                     public final void c(int position) {
                        Callback1 listener = CameraChooseStepView.this.getOnSelectionChanged();
                        if (listener != null) {
                           // The position is used directly as an index into the adapter's current
                           // list, so that list must already hold the page's item.
                           Object drawable = CameraChooseStepView.this.adapter.drawables.get(position);
                           listener.invoke(drawable);
                        }

                     }
                  };
                  // Registers the listener directly in the pager's listener list.
                  if (pager.U == null) {
                     pager.U = new ArrayList<>();
                  }
                  pager.U.add(pageChangeListener);
                  pager.setAdapter(this.adapter);
                  // Keeps three pages on each side of the current one instantiated, so
                  // neighbouring cameras stay built while the user swipes.
                  pager.setOffscreenPageLimit(3);
                  // A negative page margin draws adjacent pages in under the current one so that
                  // they show at its sides; the 110 is passed through Dimensions.toPx before being
                  // negated.
                  pager.setPageMargin(-((int)Dimensions.toPx(110.0F)));
                  pager.v(new CameraPageTransformer());
                  IndexedClickListener cameraClickListener = new IndexedClickListener(0, this, context);
                  button.setOnClickListener(cameraClickListener);
                  // The same listener object serves both the button and the adapter's onPageClick;
                  // when reached through ButtonClickAction it receives a null view.
                  this.adapter.onPageClick = new ButtonClickAction(cameraClickListener);
                  return;
               }
            }
         }
      }
      // Reached only when a lookup returned null; for example, if the pager is absent, missingId
      // holds choose_camera_pager and the message names it.
      String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
      throw new NullPointerException(message);
   }
}
