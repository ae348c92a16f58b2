package app.gallery;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

public final class EnabledTextView extends AppCompatTextView {
   public EnabledTextView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @Override
   public void setEnabled(boolean enabled) {
      // Colour for the enabled state; the disabled branch replaces it.
      int color = 2131099684;
      if (enabled) {
         this.setBackgroundResource(2131230839);
      } else {
         // A disabled view loses its background entirely.
         this.setBackground(null);
         color = 2131100531;
      }

      this.setTextColor(this.getContext().getColor(color));
      // Styling is applied on every call, before the base class records the state.
      super.setEnabled(enabled);
   }
}
