/*
 * A camera-style shutter button that shrinks to 0.9 scale on touch down and springs back to 1.0 on
 * release or cancel, calling an optional callback at each end of the gesture. A three-valued
 * ShutterState is mirrored into two booleans, and onCreateDrawableState reads those booleans to
 * add one extra drawable state for video or recording. The constructor reads both flags from XML,
 * turns them into a state through setState, and then sets the background. A new state only shows
 * after setState asks for a drawable-state refresh.
 */
package net.grandcentrix.ola.resources.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatButton;

import c.m.a.a.c_2;

import app.core.ui.resources.AppResources;
import app.core.ui.resources.AppStyleables;
import app.core.ui.resources.util.VibrationHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ShutterButton extends AppCompatButton {
    public static final Companion Companion = new Companion(null);
    private Function0<Unit> onShutterPressed;
    private Function0<Unit> onShutterReleased;
    private final PropertyValuesHolder pressedScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.9f);
    private final PropertyValuesHolder pressedScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.9f);
    private final ObjectAnimator pressAnimator;
    private final PropertyValuesHolder releasedScaleX;
    private final PropertyValuesHolder releasedScaleY;
    private final ObjectAnimator releaseAnimator;
    /**
     * Starts as PICTURE, and setState only resets the two flags below when the state actually
     * changes.
     */
    private ShutterState state;
    private boolean isVideo;
    private boolean isRecording;

    public final Function0<Unit> getOnShutterPressed() {
        return this.onShutterPressed;
    }

    public final Function0<Unit> getOnShutterReleased() {
        return this.onShutterReleased;
    }

    public final ShutterState getState() {
        return this.state;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState;
        // isVideo is checked first, so if both flags are true only the video state is merged.
        if (this.isVideo) {
            // The extra slot holds the one state that mergeDrawableStates copies in; without it
            // the array would have no room.
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            Button.mergeDrawableStates(drawableState, ShutterDrawableStates.getVideoState());
        } else if (this.isRecording) {
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            Button.mergeDrawableStates(drawableState, ShutterDrawableStates.getRecordingState());
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }
        return drawableState;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        // 0 is ACTION_DOWN. Returning true here consumes the gesture, so this view keeps getting
        // the later up or cancel events.
        if (action == 0) {
            // Both animators target this view's scaleX and scaleY with auto-cancel on. Starting
            // one cancels the other, so a quick tap scales back from wherever the press animation
            // had reached.
            this.pressAnimator.start();
            Context context = getContext();
            VibrationHelper.vibrate(context, 10L);
            Function0<Unit> pressedCallback = this.onShutterPressed;
            if (pressedCallback != null) {
                pressedCallback.invoke();
            }
            return true;
        } else if (action != 1 && action != 3) {
            return false;
        } else {
            this.releaseAnimator.start();
            Function0<Unit> releasedCallback = this.onShutterReleased;
            if (releasedCallback != null) {
                releasedCallback.invoke();
            }
            return true;
        }
    }

    public final void setOnShutterPressed(Function0<Unit> onShutterPressed) {
        this.onShutterPressed = onShutterPressed;
    }

    public final void setOnShutterReleased(Function0<Unit> onShutterReleased) {
        this.onShutterReleased = onShutterReleased;
    }

    /**
     * Refreshes even when the state is unchanged. Example: setState(RECORDING) makes isVideo false
     * and isRecording true, so the recording drawable state gets merged.
     */
    public final void setState(ShutterState state) {
        if (this.state != state) {
            this.state = state;
            this.isVideo = state == ShutterState.VIDEO;
            this.isRecording = this.state == ShutterState.RECORDING;
        }
        refreshDrawableState();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ShutterButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // The animators are built here because they target this. The pressed holders are field
        // initializers, which have already run at this point.
        ObjectAnimator pressAnim = ObjectAnimator.ofPropertyValuesHolder(this, this.pressedScaleX, this.pressedScaleY);
        pressAnim.setDuration(150L);
        pressAnim.setInterpolator(new c_2());
        pressAnim.setAutoCancel(true);
        this.pressAnimator = pressAnim;
        this.releasedScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f);
        this.releasedScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f);
        ObjectAnimator releaseAnim = ObjectAnimator.ofPropertyValuesHolder(this, this.releasedScaleX, this.releasedScaleY);
        releaseAnim.setDuration(150L);
        releaseAnim.setInterpolator(new c_2());
        releaseAnim.setAutoCancel(true);
        this.releaseAnimator = releaseAnim;
        this.state = ShutterState.PICTURE;
        int[] styleable = AppStyleables.ShutterButton;
        // Read with no default style. recycle must follow the last read, since the array cannot be
        // used after it.
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, styleable, 0, 0);
        this.isVideo = attributes.getBoolean(AppStyleables.ShutterButton_video, false);
        this.isRecording = attributes.getBoolean(AppStyleables.ShutterButton_recording, false);
        attributes.recycle();
        // Only one of the two XML flags may select a non-picture state
        setState((this.isVideo && !this.isRecording) ? ShutterState.VIDEO : (this.isVideo || !this.isRecording) ? ShutterState.PICTURE : ShutterState.RECORDING);
        setBackgroundResource(AppResources.shutterBackground);
    }

    // Default-argument bridge: bit 2 drops the attribute set, bit 4 uses no default style attribute
    public ShutterButton(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public ShutterButton(Context context, AttributeSet attributeSet) {
        // Mask 4 forces the default style attribute to 0 and keeps the attribute set.
        this(context, attributeSet, 0, 4, null);
    }
}
