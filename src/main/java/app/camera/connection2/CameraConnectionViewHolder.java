package app.camera.connection2;

import M3.m0_2;

import androidx.constraintlayout.widget.ConstraintLayout;

import databinding.CardLayoutBinding;

public final class CameraConnectionViewHolder extends m0_2 {
    public final CardLayoutBinding binding;

    public CameraConnectionViewHolder(CardLayoutBinding binding) {
        // binding.root must be a ConstraintLayout; it is passed to the m0_2 constructor.
        super((ConstraintLayout) binding.root);
        this.binding = binding;
    }
}
