/*
 * Recycler holder for one settings row that keeps a header view alongside the exposure binding
 * whose root becomes the holder's item view.
 */
package app.camera.settings2;

import app.recycler.RecyclerHolder;

import bindings.ExposureViewBinding;

import headers.HeaderView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class CameraSettingViewHolder extends RecyclerHolder {

    public final HeaderView header;
    public final ExposureViewBinding binding;

    public CameraSettingViewHolder(HeaderView headerView, ExposureViewBinding exposureViewBinding) {
        // Throws ClassCastException if the binding's root is not a ConstraintLayout.
        super((ConstraintLayout) exposureViewBinding.root);
        this.header = headerView;
        this.binding = exposureViewBinding;
    }
}
