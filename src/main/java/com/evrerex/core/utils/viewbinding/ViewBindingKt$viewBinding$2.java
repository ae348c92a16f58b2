/*
 * Acts as a property delegate that builds a fragment's binding from its view on first read, caches
 * it, and clears the cache when the view lifecycle reports destroy. getValue adds this object as
 * an observer of the view lifecycle at the same moment it caches, so onDestroy only clears a
 * binding that was cached; the next read then builds a fresh one from the new view.
 */
package com.evrerex.core.utils.viewbinding;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import binding.Binding;

import functions.UnaryFunction;

import properties.PropertyReference;

/**
 * Lazily creates the view binding of a fragment and drops it when the fragment's view lifecycle
 * is destroyed.
 */
public final class ViewBindingKt$viewBinding$2 implements DefaultLifecycleObserver {

    public final Fragment fragment;
    public final UnaryFunction viewBinder;

    public Binding binding;

    public ViewBindingKt$viewBinding$2(Fragment fragment, UnaryFunction viewBinder) {
        this.viewBinder = viewBinder;
        this.fragment = fragment;
    }

    public final Object getValue(Object thisRef, PropertyReference property) {
        Binding binding = this.binding;
        if (binding == null) {
            Fragment fragment = this.fragment;
            // requireView throws IllegalStateException when the fragment has no view, so reads
            // must happen while the view exists.
            View view = fragment.requireView();
            binding = (Binding) this.viewBinder.invoke(view);
            LifecycleRegistry viewLifecycle = (LifecycleRegistry) fragment.getViewLifecycleOwner().getLifecycle();
            // The binding is only cached while the view lifecycle is not destroyed.
            if (viewLifecycle.d.isAtLeast(Lifecycle.State.INITIALIZED)) {
                fragment.getViewLifecycleOwner().getLifecycle().addObserver(this);
                this.binding = binding;
            }
        }
        // When the lifecycle check fails, the new binding is returned but not cached, so each such
        // read builds another one.
        return binding;
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        this.binding = null;
    }
}
