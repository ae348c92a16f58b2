/*
 * Adapts a continue-button binding into a recycler holder by casting its root to TextView for the
 * superclass and keeping the binding.
 */
package app.gallery.filter;

import app.recycler.RecyclerHolder;

import databinding.ContinueButtonBinding;

import android.widget.TextView;

public final class FilterViewHolder extends RecyclerHolder {
    public final ContinueButtonBinding binding;

    public FilterViewHolder(ContinueButtonBinding continueButtonBinding) {
        super((TextView) continueButtonBinding.root);
        this.binding = continueButtonBinding;
    }
}
