package app.fragment2;

import androidx.fragment.app.FragmentContainerView;

import app.binding.ViewBinding;

/**
 * View binding that holds two fragment container views, both fixed at construction.
 */
public final class FragmentViewPair implements ViewBinding {
    public final FragmentContainerView first;
    public final FragmentContainerView second;

    public FragmentViewPair(FragmentContainerView first, FragmentContainerView second) {
        this.first = first;
        this.second = second;
    }
}
