/*
 * Text view that restyles itself whenever its enabled state is set.
 */
package app.gallery;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;
import com.evrerex.oneleicaapp.R;

public final class EnabledTextView extends AppCompatTextView {
   public EnabledTextView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @Override
   public void setEnabled(boolean enabled) {
      // Starts with the enabled color; the disabled branch replaces it.
      int color = R.color.gallery_actions_background_dark;
      if (enabled) {
         this.setBackgroundResource(R.drawable.add_camera_step_active);
      } else {
         // Disabling removes the background entirely and uses the exposure_value_lock text color.
         this.setBackground(null);
         color = R.color.exposure_value_lock;
      }

      this.setTextColor(this.getContext().getColor(color));
      // The style is applied before the base enabled state is updated.
      super.setEnabled(enabled);
   }
}
