/*
 * Binds the firmware card layout once, so callers read its root and two text views as fields
 * instead of looking them up again.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import app.firmwareupdate.R;

/**
 * View binding of firmware_card_layout: one feature of a firmware update.
 */
public final class CardLayoutBinding {
  public final ConstraintLayout root;
  public final TextView title;
  public final TextView description;

  private CardLayoutBinding(ConstraintLayout root, TextView title, TextView description) {
    this.root = root;
    this.title = title;
    this.description = description;
  }

  public static CardLayoutBinding bind(View view) {
    // The cast expects the layout's root ConstraintLayout and throws ClassCastException for
    // another view; a missing id leaves that field null.
    return new CardLayoutBinding((ConstraintLayout) view, view.findViewById(R.id.title),
        view.findViewById(R.id.description));
  }
}
