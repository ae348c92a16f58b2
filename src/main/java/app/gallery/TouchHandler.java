/*
 * Touch listener with two behaviors chosen by index. For index 0, handler is a
 * DigitalZoomExpandableMenu and view is a GestureDetector. Any other index treats handler as
 * MediaContentViewHolderPlayUtil and view as TouchImageView. It records whether the parent may
 * intercept, forwards the event to the handler's gesture detector and returns the inverse of that
 * record.
 */
package app.gallery;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import app.camera.sync.MediaContentViewHolderPlayUtil;
import com.evrerex.oneleicaapp.resources.widget.DigitalZoomExpandableMenu;
import com.ortiz.touchview.TouchImageView;

public final class TouchHandler implements View.OnTouchListener {
   public TouchHandler(int id, Object handler, Object view) {
      super();
      this.index = id;
      this.handler = handler;
      this.view = view;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event){
      switch(this.index){
         case 0: {
            int NO_STATE = DigitalZoomExpandableMenu.NO_STATE;
            Object isEnabled = this.handler;
            // When the menu is disabled the event is consumed without reaching the detector.
            return ((DigitalZoomExpandableMenu) isEnabled).isEnabled() ? ((GestureDetector) this.view).onTouchEvent(event) : true;
         }

         default: {
            // Keep the touch for ourselves while multi-touching or while the image is zoomed in
            boolean disallowIntercept = true;
            // For example, two pointers keep the value true. One pointer with g equal to 1.0F sets
            // it to false.
            if (event.getPointerCount() < 2 && ((TouchImageView) this.view).g == 1.0F) {
               disallowIntercept = false;
            }

            ((MediaContentViewHolderPlayUtil) this.handler).isPlayerAttached = disallowIntercept;
            // The stored value is passed to the parent before the event reaches the gesture
            // detector.
            view.getParent().requestDisallowInterceptTouchEvent(((MediaContentViewHolderPlayUtil) this.handler).isPlayerAttached);
            ((MediaContentViewHolderPlayUtil) this.handler).gestureDetector.onTouchEvent(event);
            // Returns false while the parent is blocked, and true when it may intercept.
            return !((MediaContentViewHolderPlayUtil) this.handler).isPlayerAttached;
         }
      }
   }

   public final Object handler;
   public final Object view;
   public final int index;
}
