/*
 * Visibility changes, window visibility changes and attaching all go through updateAnimationState,
 * which first applies any progress held back by setProgress and then updates the playing flag.
 * Progress set while the view is not shown, or while its window is not VISIBLE (0), is stored and
 * applied later, and only the latest such value is kept. The playing flag limits c() to a
 * hidden-to-visible change with autoPlay set, and g() to a visible-to-hidden change.
 */
package com.evrerex.oneleicaapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.a.a.d_2;
import com.evrerex.oneleicaapp.c_2;

import kotlin.f.b.g;
import kotlin.f.b.j;

// Lottie view that pauses while it is not shown and optionally starts playing when it becomes visible.
public final class AutoPausingLottieAnimationView extends d_2 {

  private boolean autoPlay;
  private Float pendingProgress;
  private boolean playing;

  public AutoPausingLottieAnimationView(Context context) {
    this(context, null, 0, 6, null);
  }

  public AutoPausingLottieAnimationView(Context context, AttributeSet attrs) {
    this(context, attrs, 0, 4, null);
  }

  /**
   * Bit 2 of defaultsMask replaces attrs with null and bit 4 replaces defStyleAttr with 0, so the
   * one-argument constructor, which passes 6, gets both defaults.
   */
  public AutoPausingLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, g marker) {
    this(context, (defaultsMask & 2) != 0 ? (AttributeSet) null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
  }

  public AutoPausingLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    j.b(context, "context");
    TypedArray values = context.obtainStyledAttributes(attrs, c_2.a_2.AutoPausingLottieAnimationView, 0, 0);
    // Index 0 of the styleable array holds the autoPlay flag, which is false when the attribute is
    // absent.
    autoPlay = values.getBoolean(0, false);
    values.recycle();
  }

  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    j.b(changedView, "changedView");
    super.onVisibilityChanged(changedView, visibility);
    updateAnimationState();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    updateAnimationState();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    g();
    // Clearing playing makes a later visible attach count as a new transition, so c() can run
    // again.
    playing = false;
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    updateAnimationState();
  }

  @Override
  public void setProgress(float percent) {
    if (isShown() && getWindowVisibility() == 0) {
      super.setProgress(percent);
      g();
    } else {
      pendingProgress = percent;
    }
  }

  private final void updateAnimationState() {
    boolean visibilityState = false;

    if (isShown() && getWindowVisibility() == 0 && pendingProgress != null) {
      Float progress = pendingProgress;

      if (progress == null) {
        j.a();
      }

      super.setProgress(progress);
      g();
      // Clearing the pending value stops the same progress from being applied again on the next
      // visibility callback.
      pendingProgress = (Float) null;
    }

    if (isShown() && getWindowVisibility() == 0) {
      if (playing) {
        return;
      }

      visibilityState = true;

      if (autoPlay) {
        c();
      }
    } else {
      if (!playing) {
        return;
      }

      g();
    }

    // playing ends up true whenever the view is visible, even with autoPlay off, so a later hide
    // still calls g().
    playing = visibilityState;
  }
}
