/*
 * Builds four AnimatorSets once, in the constructor, for an icon's press, open, close and hide
 * effects, and keeps them in final fields for callers to start. Each value animator that changes
 * something on screen carries an AnimationUpdateListener built with this object and a distinct
 * index from 0 to 16. The three hold animators carry none and only add time between phases. The
 * open and close sets also carry two AnimationSetListener instances each, which call onOpenStart
 * when the set starts and onOpenEnd when it ends. Nothing here starts or cancels a set.
 */
package app.ui.animation;

import app.camera.sync.IconAnimationUpdater;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import se.Function0;
import se.Function1;

/** Builds the press, open, close and hide animator sets of an expandable icon. */
public final class ExpandCollapseAnimator implements ExpandCollapseContract {
    public final Function1 onOpen;
    public final Function1 onClose;
    public final Function1 onPress;
    public final IconAnimationUpdater openView;
    public final IconAnimationUpdater closedView;
    /**
     * Called when the open set or the close set starts, through AnimationSetListener variants 1
     * and 3. When it is null, the start is ignored.
     */
    public final Function0 onOpenStart;
    /**
     * Called when the open set or the close set ends, through variants 0 and 2. When it is null,
     * the end is ignored.
     */
    public final Function0 onOpenEnd;
    public final boolean expanded;
    public final AnimatorSet pressSet;
    public final AnimatorSet openSet;
    public final AnimatorSet closeSet;
    public final AnimatorSet hideSet;

    public ExpandCollapseAnimator(Function1 onOpen, Function1 onClose, Function1 onPress, IconAnimationUpdater openView,
            IconAnimationUpdater closedView, Function0 onOpenStart, Function0 onOpenEnd, boolean expanded) {
        this.onOpen = onOpen;
        this.onClose = onClose;
        this.onPress = onPress;
        this.openView = openView;
        this.closedView = closedView;
        this.onOpenStart = onOpenStart;
        this.onOpenEnd = onOpenEnd;
        this.expanded = expanded;

        // Press: scale down, hold, scale back up
        ValueAnimator pressDown = ValueAnimator.ofFloat(1.0F, 0.96F);
        pressDown.setDuration(350L);
        pressDown.setInterpolator(new AccelerateInterpolator());
        pressDown.addUpdateListener(new AnimationUpdateListener(this, 0));
        ValueAnimator pressHeld = ValueAnimator.ofFloat(0.0F, 1.0F);
        pressHeld.setDuration(425L);
        ValueAnimator pressUp = ValueAnimator.ofFloat(0.96F, 1.0F);
        pressUp.setDuration(350L);
        pressUp.setInterpolator(new DecelerateInterpolator());
        pressUp.addUpdateListener(new AnimationUpdateListener(this, 15));
        AnimatorSet press = new AnimatorSet();
        // Chaining with before makes pressHeld wait for pressDown and pressUp wait for pressHeld,
        // so the set lasts 350 + 425 + 350 = 1125 ms.
        press.play(pressDown).before(pressHeld);
        press.play(pressHeld).before(pressUp);
        press.play(pressUp);
        pressSet = press;

        // Open
        ValueAnimator openFadeIn = ValueAnimator.ofFloat(0.0F, 1.0F);
        openFadeIn.setDuration(235L);
        openFadeIn.setInterpolator(new AccelerateInterpolator());
        // The 100 ms delay, which openScaleIn shares, makes the fade start at 100 ms and end at
        // 335 ms, the moment the held phase begins.
        openFadeIn.setStartDelay(100L);
        openFadeIn.addUpdateListener(new AnimationUpdateListener(this, 16));
        ValueAnimator openHeld = ValueAnimator.ofFloat(0.0F, 1.0F);
        openHeld.setDuration(425L);
        ValueAnimator openFadeOut = ValueAnimator.ofFloat(1.0F, 0.0F);
        openFadeOut.setDuration(250L);
        openFadeOut.setInterpolator(new DecelerateInterpolator());
        openFadeOut.addUpdateListener(new AnimationUpdateListener(this, 1));
        ValueAnimator openScaleIn = ValueAnimator.ofFloat(0.6F, 1.0F);
        openScaleIn.setDuration(250L);
        // This ends at 100 + 250 = 350 ms, so it overlaps the first 15 ms of the held phase.
        openScaleIn.setStartDelay(100L);
        openScaleIn.addUpdateListener(new AnimationUpdateListener(this, 2));
        ValueAnimator openSquish = ValueAnimator.ofFloat(1.0F, 0.9F);
        openSquish.setDuration(200L);
        openSquish.setInterpolator(new AccelerateInterpolator());
        openSquish.addUpdateListener(new AnimationUpdateListener(this, 3));
        ValueAnimator openShrink = ValueAnimator.ofFloat(0.9F, 0.6F);
        openShrink.setDuration(250L);
        openShrink.setInterpolator(new DecelerateInterpolator());
        openShrink.addUpdateListener(new AnimationUpdateListener(this, 4));
        AnimatorSet open = new AnimatorSet();
        // Variant 0 reports this set's end through onOpenEnd, and variant 1 reports its start
        // through onOpenStart.
        open.addListener(new AnimationSetListener(this, 0));
        open.addListener(new AnimationSetListener(this, 1));
        open.play(openFadeIn).with(openScaleIn);
        // after(openFadeIn) starts openHeld and openSquish when openFadeIn ends at 335 ms.
        // openSquish finishes at 535 ms, while openHeld runs on to 760 ms.
        open.play(openHeld).with(openSquish).after(openFadeIn);
        // The fade-out and shrink begin at 760 ms and end at 1010 ms, which is the open set's
        // total length.
        open.play(openFadeOut).with(openShrink).after(openHeld);
        openSet = open;

        // Close
        ValueAnimator closePressDown = ValueAnimator.ofFloat(1.0F, 0.96F);
        closePressDown.setDuration(350L);
        closePressDown.setInterpolator(new AccelerateInterpolator());
        closePressDown.addUpdateListener(new AnimationUpdateListener(this, 5));
        ValueAnimator closeHeld = ValueAnimator.ofFloat(0.0F, 1.0F);
        closeHeld.setDuration(550L);
        ValueAnimator closeRelease = ValueAnimator.ofFloat(0.96F, 1.0F);
        closeRelease.setDuration(125L);
        closeRelease.setInterpolator(new DecelerateInterpolator());
        closeRelease.addUpdateListener(new AnimationUpdateListener(this, 6));
        AnimatorSet close = new AnimatorSet();
        // Variants 2 and 3 call the same onOpenEnd and onOpenStart callbacks as the open set, at
        // this set's end and start.
        close.addListener(new AnimationSetListener(this, 2));
        close.addListener(new AnimationSetListener(this, 3));
        // Runs in sequence like the press set but with a longer hold and a quicker release: 350 +
        // 550 + 125 = 1025 ms.
        close.play(closePressDown).before(closeHeld);
        close.play(closeHeld).before(closeRelease);
        close.play(closeRelease);
        closeSet = close;

        // Hide
        ValueAnimator hideFadeIn = ValueAnimator.ofFloat(0.0F, 1.0F);
        hideFadeIn.setDuration(250L);
        hideFadeIn.setInterpolator(new AccelerateInterpolator());
        hideFadeIn.addUpdateListener(new AnimationUpdateListener(this, 7));
        ValueAnimator hideFadeOut = ValueAnimator.ofFloat(1.0F, 0.0F);
        hideFadeOut.setDuration(350L);
        hideFadeOut.setInterpolator(new DecelerateInterpolator());
        hideFadeOut.addUpdateListener(new AnimationUpdateListener(this, 8));
        ValueAnimator hideScaleIn = ValueAnimator.ofFloat(0.6F, 1.0F);
        hideScaleIn.setDuration(250L);
        hideScaleIn.setInterpolator(new AccelerateInterpolator());
        hideScaleIn.addUpdateListener(new AnimationUpdateListener(this, 9));
        ValueAnimator hideScaleUp = ValueAnimator.ofFloat(1.0F, 1.7F);
        hideScaleUp.setDuration(350L);
        hideScaleUp.setInterpolator(new DecelerateInterpolator());
        hideScaleUp.addUpdateListener(new AnimationUpdateListener(this, 10));
        ValueAnimator showOpenFadeIn = ValueAnimator.ofFloat(0.0F, 1.0F);
        showOpenFadeIn.setDuration(150L);
        showOpenFadeIn.setInterpolator(new AccelerateInterpolator());
        showOpenFadeIn.addUpdateListener(new AnimationUpdateListener(this, 11));
        ValueAnimator showOpenFadeOut = ValueAnimator.ofFloat(1.0F, 0.0F);
        showOpenFadeOut.setDuration(115L);
        showOpenFadeOut.setStartDelay(200L);
        showOpenFadeOut.setInterpolator(new DecelerateInterpolator());
        showOpenFadeOut.addUpdateListener(new AnimationUpdateListener(this, 12));
        ValueAnimator showOpenSquish = ValueAnimator.ofFloat(1.0F, 0.9F);
        showOpenSquish.setDuration(150L);
        showOpenSquish.setInterpolator(new AccelerateInterpolator());
        showOpenSquish.addUpdateListener(new AnimationUpdateListener(this, 13));
        ValueAnimator showOpenShrink = ValueAnimator.ofFloat(0.9F, 0.6F);
        showOpenShrink.setDuration(115L);
        showOpenShrink.setStartDelay(200L);
        showOpenShrink.setInterpolator(new DecelerateInterpolator());
        showOpenShrink.addUpdateListener(new AnimationUpdateListener(this, 14));
        AnimatorSet hide = new AnimatorSet();
        // hideFadeIn and hideScaleIn run together for 250 ms, and the next group starts when
        // hideFadeIn ends.
        hide.play(hideFadeIn).with(hideScaleIn).before(hideFadeOut);
        // From 250 ms, hideFadeOut and hideScaleUp run 350 ms to 600 ms, while showOpenFadeIn and
        // showOpenSquish run 150 ms to 400 ms. showOpenFadeOut waits for hideFadeOut to end.
        hide.play(hideFadeOut).with(hideScaleUp).with(showOpenFadeIn).with(showOpenSquish).before(showOpenFadeOut);
        // Both start at 600 ms, wait out their 200 ms delay and then run 115 ms, so the hide set
        // ends at 915 ms.
        hide.play(showOpenFadeOut).with(showOpenShrink);
        hideSet = hide;
    }
}
