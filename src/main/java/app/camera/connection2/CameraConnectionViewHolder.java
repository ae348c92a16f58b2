package app.camera.connection2;

import app.recycler.RecyclerHolder;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.databinding.CardLayoutBinding;

public final class CameraConnectionViewHolder extends RecyclerHolder {
    public final CardLayoutBinding binding;

    public CameraConnectionViewHolder(CardLayoutBinding binding) {
        // binding.root must be a ConstraintLayout; it is passed to the RecyclerHolder constructor.
        super(binding.root);
        this.binding = binding;
    }
}
