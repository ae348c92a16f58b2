/*
 * Click listener that runs a stored no-argument callback, with index picking the branch. Indexes 0
 * and 1 do nothing when the callback is null.
 */
package app.gallery;

import android.view.View;
import app.gallery6.ValleTixFragment;
import app.gallery6.ValleTixFragmentCompanion;
import se.Function0;

public final class ClickHandler implements View.OnClickListener {
   public ClickHandler(int id, Function0 callback){
      super();
      this.index = id;
      this.callback = callback;
   }

   @Override
   public final void onClick(View view){
      switch(this.index){
         case 0:
            if (this.callback != null) {
               this.callback.invoke();
            }
            return;
         case 1:
            if (this.callback != null) {
               this.callback.invoke();
            }
            return;
         default:
            // Any index other than 0 or 1 takes this branch.
            ValleTixFragmentCompanion companion = ValleTixFragment.Companion;
            // This branch has no null check, so callback must be set for such indexes.
            this.callback.invoke();
      }
   }

   public final Function0 callback;
   public final int index;
}
