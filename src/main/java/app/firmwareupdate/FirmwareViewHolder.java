/*
 * Recycler holder that keeps the card layout binding and passes the binding's root view to the
 * base holder.
 */
package app.firmwareupdate;

import androidx.constraintlayout.widget.ConstraintLayout;
import app.recycler.RecyclerHolder;
import app.ui.binding.CardLayoutBinding;

public final class FirmwareViewHolder extends RecyclerHolder {

  public final CardLayoutBinding binding;

  public FirmwareViewHolder(CardLayoutBinding binding) {
    super(binding.root);
    this.binding = binding;
  }
}
