/*
 * Listener attached to the open and close animator sets of ExpandCollapseAnimator, where each
 * event looks up the variant and may call the owner's onOpenStart or onOpenEnd callback if it is
 * non-null. ExpandCollapseAnimator registers two instances on each set, one that reacts to the end
 * and one that reacts to the start, so a single set reports both phases. Cancel and repeat events
 * call nothing.
 */
package app.ui.animation;

import android.animation.Animator;

import se.Function0;

/** Forwards start or end of an animator set to the open callbacks; {@link #variant} selects which. */
public final class AnimationSetListener implements Animator.AnimatorListener {
    /**
     * Picks the dispatch. Variants 0 and 2 react to the end. Variant 1, and any value other than
     * 0, 1 or 2, reacts to the start. The constructor accepts any int.
     */
    public final int variant;
    /**
     * Owner whose onOpenStart and onOpenEnd fields are read when each event arrives.
     */
    public final ExpandCollapseAnimator animator;

    public AnimationSetListener(ExpandCollapseAnimator animator, int variant) {
        this.variant = variant;
        this.animator = animator;
    }

    private final void ignoreOpenEndCancel(Animator animation) {}

    private final void ignoreOpenEndRepeat(Animator animation) {}

    private final void ignoreOpenEndStart(Animator animation) {}

    private final void ignoreOpenStartCancel(Animator animation) {}

    private final void ignoreOpenStartRepeat(Animator animation) {}

    private final void ignoreOpenStartEnd(Animator animation) {}

    private final void ignoreCloseEndCancel(Animator animation) {}

    private final void ignoreCloseEndRepeat(Animator animation) {}

    private final void ignoreCloseEndStart(Animator animation) {}

    private final void ignoreCloseStartCancel(Animator animation) {}

    private final void ignoreCloseStartRepeat(Animator animation) {}

    private final void ignoreCloseStartEnd(Animator animation) {}

    @Override
    public final void onAnimationCancel(Animator animation) {
        int current = variant;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Variants 0 and 2 call onOpenEnd, while 1 and every other value do nothing, so a
        // start-only listener stays silent when the set finishes.
        switch (variant) {
            case 0:
                {
                    Function0 onOpenEnd = animator.onOpenEnd;
                    if (onOpenEnd != null) {
                        onOpenEnd.invoke();
                    }
                    return;
                }
            case 1:
                break;
            case 2:
                {
                    Function0 onOpenEnd = animator.onOpenEnd;
                    if (onOpenEnd != null) {
                        onOpenEnd.invoke();
                    }
                    break;
                }
            default:
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        int current = variant;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // Variant 1 calls onOpenStart. Any value outside 0, 1 and 2, such as the 3 used on the
        // close set, runs the default block, which calls onOpenStart and then falls through into
        // case 2 to return.
        switch (variant) {
            case 0:
                break;
            case 1:
                {
                    Function0 onOpenStart = animator.onOpenStart;
                    if (onOpenStart != null) {
                        onOpenStart.invoke();
                    }
                    break;
                }
            default:
                {
                    Function0 onOpenStart = animator.onOpenStart;
                    if (onOpenStart != null) {
                        onOpenStart.invoke();
                    }
                }
            case 2:
                return;
        }
    }
}
