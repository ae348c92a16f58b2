/*
 * Swaps the view's bitmap with a scale-and-fade animation and draws it center-cropped inside the
 * clipped preview background. The constructor builds three 150 ms animators: a hide that shrinks
 * to 0.4 and fades out, a show that grows from 0.4 to 1.4 while fading in, and a settle from 1.4
 * back to 1.0. Show and settle are chained in one set. The first setPreviewImage plays only that
 * set, and every later call hides the current image first and starts the set when the hide ends.
 */
package net.grandcentrix.ola.resources.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.resources.generated.values.AppResources;

import c.m.a.a.a;
import c.m.a.a.c_2;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PreviewImageView extends AppCompatImageView {

    /**
     * Set on the first image and never cleared in this class, so it chooses between the direct
     * path and the hide-first path.
     */
    private boolean imageShown;
    /**
     * Field initializers run before the constructor body, so these hide holders already exist when
     * the hide animator is built from them.
     */
    private final PropertyValuesHolder hideScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.4f);
    private final PropertyValuesHolder hideScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.4f);
    private final PropertyValuesHolder hideAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0.0f);
    private final ObjectAnimator hideAnimator;
    private final PropertyValuesHolder showScaleX;
    private final PropertyValuesHolder showScaleY;
    private final PropertyValuesHolder showAlpha;
    private final ObjectAnimator showAnimator;
    private final PropertyValuesHolder settleScaleX;
    private final PropertyValuesHolder settleScaleY;
    private final ObjectAnimator settleAnimator;
    private final AnimatorSet animatorSet;

    public PreviewImageView(Context context, AttributeSet attrs) {
        // Mask 4 keeps attrs and replaces defStyleAttr with 0.
        this(context, attrs, 0, 4, (DefaultConstructorMarker) null);
    }

    /**
     * Static accessor that the anonymous listener uses to reach the private set.
     */
    public static final AnimatorSet access$getAnimatorSet$p(PreviewImageView view) {
        return view.animatorSet;
    }

    public final void setPreviewImage(final Bitmap bitmap) {
        if (this.imageShown) {
            // Shrink and fade out the current image first, then show the new one.
            ObjectAnimator objectAnimator = this.hideAnimator;
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Detaching stops this listener from firing again on later runs of the same
                    // hide animator, which gets a new listener on every call.
                    animation.removeListener(this);
                    PreviewImageView.this.setImageBitmap(bitmap);
                    // Timing for a replacement is 150 ms hide, then 150 ms show and 150 ms settle,
                    // 450 ms in total against 300 ms for the first image.
                    PreviewImageView.access$getAnimatorSet$p(PreviewImageView.this).start();
                }
            });
            objectAnimator.start();
            return;
        }
        setImageBitmap(bitmap);
        this.imageShown = true;
        this.animatorSet.start();
    }

    public PreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(this, this.hideScaleX, this.hideScaleY, this.hideAlpha);
        ofPropertyValuesHolder.setDuration(150L);
        ofPropertyValuesHolder.setInterpolator(new a());
        Unit unit = Unit.INSTANCE;
        this.hideAnimator = ofPropertyValuesHolder;
        this.showScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.4f, 1.4f);
        this.showScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.4f, 1.4f);
        this.showAlpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        ObjectAnimator ofPropertyValuesHolder2 = ObjectAnimator.ofPropertyValuesHolder(this, this.showScaleX, this.showScaleY, this.showAlpha);
        ofPropertyValuesHolder2.setDuration(150L);
        ofPropertyValuesHolder2.setInterpolator(new c_2());
        this.showAnimator = ofPropertyValuesHolder2;
        this.settleScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.4f, 1.0f);
        this.settleScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.4f, 1.0f);
        ObjectAnimator ofPropertyValuesHolder3 = ObjectAnimator.ofPropertyValuesHolder(this, this.settleScaleX, this.settleScaleY);
        ofPropertyValuesHolder3.setDuration(150L);
        ofPropertyValuesHolder3.setInterpolator(new c_2());
        this.settleAnimator = ofPropertyValuesHolder3;
        // Grows the image in past full size, then settles it back to normal scale.
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.play(this.showAnimator).before(this.settleAnimator);
        this.animatorSet = animatorSet2;
        setBackgroundResource(AppResources.previewImageBackground);
        // By default the outline follows the background set above, so the image is clipped to that
        // shape.
        setClipToOutline(true);
        setScaleType(ScaleType.CENTER_CROP);
    }

    // Default-arguments constructor: mask bit 2 drops attrs, bit 4 drops defStyleAttr.
    public PreviewImageView(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }
}
