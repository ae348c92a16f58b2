package app.firmwareupdate;

import androidx.constraintlayout.widget.ConstraintLayout;
import app.recycler.RecyclerHolder;
import app.ui.binding.CardLayoutBinding;

public final class FirmwareViewHolder extends RecyclerHolder {

  public final CardLayoutBinding binding;

  public FirmwareViewHolder(CardLayoutBinding binding) {
    // The binding's root must be a ConstraintLayout; the cast throws for any other view type.
    super((ConstraintLayout) binding.root);
    this.binding = binding;
  }
}
