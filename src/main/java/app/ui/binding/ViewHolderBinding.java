/*
 * Groups the views of one inflated layout so callers reach them through fields instead of lookups.
 * These are the root FrameLayout, two nested bindings for toolbar and header, an icon, a scroll
 * view, title and subtitle texts, a Lottie animation and a RecyclerView. Every field is set once
 * in the constructor.
 */
package app.ui.binding;

import prompts.GeotaggingPromptBinding;

import binding.LayoutBinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

public final class ViewHolderBinding implements LayoutBinding {
    public final LottieAnimationView animation;
    public final HeaderBinding header;
    public final ImageView icon;
    public final RecyclerView list;
    public final FrameLayout rootView;
    public final NestedScrollView scrollView;
    public final TextView subtitle;
    public final TextView title;
    public final GeotaggingPromptBinding toolbar;

    /**
     * The argument order differs from the field order. Title and subtitle are both TextView, so
     * swapping them compiles without error and binds the wrong views.
     */
    public ViewHolderBinding(FrameLayout rootView, GeotaggingPromptBinding toolbar, ImageView icon, NestedScrollView scrollView, TextView title, HeaderBinding header, TextView subtitle, LottieAnimationView animation, RecyclerView list) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.icon = icon;
        this.scrollView = scrollView;
        this.title = title;
        this.header = header;
        this.subtitle = subtitle;
        this.animation = animation;
        this.list = list;
    }
}
