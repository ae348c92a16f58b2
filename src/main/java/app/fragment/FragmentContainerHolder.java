/*
 * Wraps a FragmentContainerView in an a_2 implementation without adding behavior.
 */
package app.fragment;

import androidx.fragment.app.FragmentContainerView;

import b4.a_2;

public final class FragmentContainerHolder implements a_2 {
    public final FragmentContainerView container;

    public FragmentContainerHolder(FragmentContainerView container) {
        this.container = container;
    }
}
