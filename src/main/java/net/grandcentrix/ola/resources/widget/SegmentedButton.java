/*
 * Turns a RadioGroup into a row of joined segments. The constructor reads sizes and colours from
 * theme attributes, with resource fallbacks. Inflation or setItems then gives each RadioButton a
 * layered, state-dependent rounded background chosen by its position among the visible children.
 * Clicks reach onClick, which calls select for a new segment or reselect for the current one.
 * select and clearSelection keep selectedIndex and checkedButton, and the wrapped select, deselect
 * and reselect callbacks fire around them. In exclusive mode, select hides every other child and
 * reselect restores them through clearSelection. Each of these calls updateButtons, so shapes and
 * icons follow the new visible set.
 */
package net.grandcentrix.ola.resources.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewGroupKt;

import app.res.values.ids.AppStyleables;
import app.res.values.ids.Attrs;
import app.res.values.ids.Colors;
import app.res.values.ids.Dimens;
import app.res.values.ids.Styles;

import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.sequences.SequencesKt;

public final class SegmentedButton extends RadioGroup implements View.OnClickListener {

    /**
     * State specs used for both drawables and colour lists. The negated attribute in the unchecked
     * set matches any state where checked is absent.
     */
    private final int[] stateCheckedSet = new int[]{android.R.attr.state_checked};
    private final int[] stateUncheckedSet = new int[]{-android.R.attr.state_checked};

    /**
     * When true, selecting a segment hides all other children, and tapping the selected one again
     * shows them all.
     */
    private final boolean exclusive;
    private final boolean showIcons;

    private final int itemHeight;
    private final int horizontalPadding;
    private final int strokeWidth;
    /**
     * Half the stroke, rounded. It sets the divider width and the inset between outer and inner
     * corner radii.
     */
    private final int halfStrokeWidth;
    /**
     * Vertical inset of the divider layer, so the divider stops short of the top and bottom
     * outline.
     */
    private final int iconPadding;
    private final float outerRadius;
    private final float innerRadius;
    private final int checkedTextColor;
    private final int uncheckedTextColor;
    private final int checkedStrokeColor;
    private final int uncheckedStrokeColor;
    private final int rippleColor;
    private final int textSize;
    private final int checkedColor;
    private final int uncheckedColor;
    private final int iconSpacing;
    private final int iconInset;
    private final int iconTintColor;
    /**
     * Radius for the corners where a segment meets its neighbour, passed to every shape. Nothing
     * in this class assigns it.
     */
    private float cornerRadius;
    /**
     * Kept in the same order as the children built by setItems, because loadIcon looks items up by
     * child index; null until setItems runs.
     */
    private List<SegmentedButtonItem> items;
    private Function1<? super RadioButton, Unit> onSelectListener;
    private Function1<? super RadioButton, Unit> onDeselectListener;
    private Function1<? super RadioButton, Unit> onReselectListener;
    /**
     * Child index of the last segment selected, or null when nothing is selected. onClick compares
     * it to decide between select and reselect.
     */
    private Integer selectedIndex;
    /**
     * Previously selected button, handed to the deselect listener when a different segment is
     * selected.
     */
    private RadioButton checkedButton;

    public SegmentedButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Values come from the XML attributes first, then the theme's segmentedButtonStyle, then
        // the default style. Each read below also supplies a resource fallback.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attributeSet,
                AppStyleables.SegmentedButton,
                Attrs.segmentedButtonStyle,
                Styles.SegmentedButtonDefault
        );
        Resources resources = context.getResources();
        exclusive = typedArray.getBoolean(AppStyleables.SegmentedButton_exclusive, true);
        showIcons = typedArray.getBoolean(AppStyleables.SegmentedButton_showIcons, true);
        itemHeight = typedArray.getDimensionPixelSize(
                AppStyleables.SegmentedButton_itemHeight,
                resources.getDimensionPixelSize(Dimens.segmentedItemHeight)
        );
        horizontalPadding = typedArray.getDimensionPixelSize(
                AppStyleables.SegmentedButton_horizontalPadding,
                resources.getDimensionPixelSize(Dimens.segmentedHorizontalPadding)
        );
        strokeWidth = typedArray.getDimensionPixelSize(
                AppStyleables.SegmentedButton_strokeWidth,
                resources.getDimensionPixelSize(Dimens.segmentedStrokeWidth)
        );
        // Example: a stroke of 3 px gives 1.5, which rounds to 2.
        halfStrokeWidth = MathKt.roundToInt(((float) strokeWidth) / 2);
        iconPadding = typedArray.getDimensionPixelSize(
                AppStyleables.SegmentedButton_iconPadding,
                resources.getDimensionPixelSize(Dimens.segmentedDividerInset)
        );
        outerRadius = (float) typedArray.getDimensionPixelSize(
                AppStyleables.SegmentedButton_cornerRadius,
                resources.getDimensionPixelSize(Dimens.segmentedCornerRadius)
        );
        // Shrinks the fill's rounded corners to sit inside the outline. For example, an outer
        // radius of 8 with a half stroke of 2 gives 6.
        this.innerRadius = outerRadius - halfStrokeWidth;
        checkedTextColor = typedArray.getColor(
                AppStyleables.SegmentedButton_checkedTextColor,
                ContextCompat.getColor(context, Colors.segmentedBackground)
        );
        uncheckedTextColor = typedArray.getColor(
                AppStyleables.SegmentedButton_uncheckedTextColor,
                ContextCompat.getColor(context, Colors.segmentedAccent)
        );
        checkedStrokeColor = typedArray.getColor(
                AppStyleables.SegmentedButton_checkedStrokeColor,
                ContextCompat.getColor(context, Colors.segmentedAccent)
        );
        uncheckedStrokeColor = typedArray.getColor(
                AppStyleables.SegmentedButton_uncheckedStrokeColor,
                ContextCompat.getColor(context, Colors.segmentedAccent)
        );
        rippleColor = typedArray.getColor(
                AppStyleables.SegmentedButton_rippleColor,
                ContextCompat.getColor(context, Colors.segmentedRipple)
        );
        textSize = typedArray.getDimensionPixelSize(
                AppStyleables.SegmentedButton_textSize,
                resources.getDimensionPixelSize(Dimens.segmentedTextSize)
        );
        checkedColor = typedArray.getColor(
                AppStyleables.SegmentedButton_checkedColor,
                ContextCompat.getColor(context, Colors.segmentedText)
        );
        uncheckedColor = typedArray.getColor(
                AppStyleables.SegmentedButton_uncheckedColor,
                ContextCompat.getColor(context, Colors.segmentedText)
        );
        iconSpacing = typedArray.getDimensionPixelSize(
                AppStyleables.SegmentedButton_iconSpacing,
                resources.getDimensionPixelSize(Dimens.segmentedIconSpacing)
        );
        iconInset = typedArray.getDimensionPixelSize(
                AppStyleables.SegmentedButton_iconInset,
                resources.getDimensionPixelSize(Dimens.segmentedIconInset)
        );
        // Falls back to checkedColor, so checkedColor must be read before this line.
        iconTintColor = typedArray.getColor(
                AppStyleables.SegmentedButton_iconTint,
                checkedColor
        );
        // Must follow every read; the TypedArray cannot be used after recycling.
        typedArray.recycle();
    }

    /**
     * Only children that are VISIBLE at call time get this view as their click listener; hidden
     * children are skipped.
     */
    private void setClickListeners() {
        for (Iterator<View> iterator = SequencesKt.filter(ViewGroupKt.getChildren(this), VisibleFilter.INSTANCE).iterator(); iterator.hasNext(); ) {
            View view = iterator.next();
            view.setOnClickListener(this);
        }
    }

    /**
     * ColorStateList takes the first matching spec, so the unchecked (not-checked) spec and the
     * checked spec never overlap. Index 0 pairs with the first colour.
     */
    private ColorStateList createColorStateList(int unchecked, int checked) {
        return new ColorStateList(
                new int[][]{this.stateUncheckedSet, this.stateCheckedSet},
                new int[]{unchecked, checked}
        );
    }

    /**
     * Builds one full layered background per check state, so the outline, fill and divider colours
     * all switch together when the button is checked.
     */
    private StateListDrawable createStateBackground(
            ButtonPosition position,
            int uncheckedInner,
            int checkedInner,
            int uncheckedOuter,
            int checkedOuter
    ) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(
                this.stateCheckedSet,
                createBackground(position, checkedInner, checkedOuter)
        );
        stateListDrawable.addState(
                this.stateUncheckedSet,
                createBackground(position, uncheckedInner, uncheckedOuter)
        );
        return stateListDrawable;
    }

    // Layer 0 is the outline, layer 1 the inset fill, layer 2 (if present) the divider at the end edge.
    private LayerDrawable createBackground(ButtonPosition position, int innerColor, int outerColor) {
        LayerDrawable background;
        // Insets on layer 1 leave the outline showing only on the outer edges of the segment. The
        // divider layer is a thin bar pinned to the end edge.
        switch (position) {
            case FIRST:
                background = new LayerDrawable(new Drawable[]{
                        createOuterShape(position, outerColor),
                        createInnerShape(position, innerColor),
                        createSolidShape(outerColor)
                });
                // Left, top and bottom are inset by the stroke and the right is left open. With a
                // 4 px stroke, the fill starts 4 px in from the outer edges and runs flush to the
                // divider side.
                background.setLayerInset(1, strokeWidth, strokeWidth, 0, strokeWidth);
                background.setLayerInset(2, 0, iconPadding, 0, iconPadding);
                background.setLayerGravity(2, Gravity.END);
                background.setLayerWidth(2, halfStrokeWidth);
                break;
            case CENTER:
                background = new LayerDrawable(new Drawable[]{
                        createOuterShape(position, outerColor),
                        createInnerShape(position, innerColor),
                        createSolidShape(outerColor)
                });
                // A middle segment shows outline only above and below; its sides are covered by
                // neighbours' dividers.
                background.setLayerInset(1, 0, strokeWidth, 0, strokeWidth);
                background.setLayerInset(2, 0, iconPadding, 0, iconPadding);
                background.setLayerGravity(2, Gravity.END);
                background.setLayerWidth(2, halfStrokeWidth);
                break;
            case LAST:
                background = new LayerDrawable(new Drawable[]{
                        createOuterShape(position, outerColor),
                        createInnerShape(position, innerColor)
                });
                // The last segment closes the outline on the right and has no divider after it.
                background.setLayerInset(1, 0, strokeWidth, strokeWidth, strokeWidth);
                break;
            case ONLY:
                // A lone segment gets only the fill layer, with all corners rounded and no outline
                // or divider.
                background = new LayerDrawable(new Drawable[]{
                        createInnerShape(position, innerColor)
                });
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return background;
    }

    private ShapeDrawable createOuterShape(ButtonPosition position, int color) {
        return createRoundedShape(position, color, outerRadius, cornerRadius);
    }

    private ShapeDrawable createInnerShape(ButtonPosition position, int color) {
        return createRoundedShape(position, color, innerRadius, cornerRadius);
    }

    /**
     * RoundRectShape radii come in x,y pairs for top-left, top-right, bottom-right and
     * bottom-left. r rounds the outer corners of the group; cornerRadius applies where segments
     * join.
     */
    private ShapeDrawable createRoundedShape(ButtonPosition position, int color, float r, float cornerRadius) {
        float[] outerRadii;
        switch (position) {
            case FIRST:
                // Only the left pair of corners uses r.
                outerRadii = new float[]{
                        r, r,
                        cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius,
                        r, r
                };
                break;
            case CENTER:
                outerRadii = new float[]{
                        cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius
                };
                break;
            case LAST:
                // Only the right pair of corners uses r.
                outerRadii = new float[]{
                        cornerRadius, cornerRadius,
                        r, r,
                        r, r,
                        cornerRadius, cornerRadius
                };
                break;
            case ONLY:
                outerRadii = new float[]{
                        r, r,
                        r, r,
                        r, r,
                        r, r
                };
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        // With no inner rect, the whole rounded shape is filled rather than drawn as a ring.
        shapeDrawable.setShape(new RoundRectShape(outerRadii, null, null));
        Paint paint = shapeDrawable.getPaint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return shapeDrawable;
    }

    private ShapeDrawable createSolidShape(int color) {
        // Plain rectangle used as the divider between segments.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
        Paint paint = shapeDrawable.getPaint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return shapeDrawable;
    }

    /**
     * The background is passed as both content and mask, so the ripple is clipped to the segment's
     * own shape.
     */
    private RippleDrawable createRipple(Drawable background, int unchecked, int checked) {
        return new RippleDrawable(
                createColorStateList(unchecked, checked),
                background,
                background
        );
    }

    /**
     * Clears the group first so only this button ends up checked.
     */
    private void checkOnly(RadioButton radioButton) {
        clearCheck();
        // Snaps state-list backgrounds to their new state so segments do not animate through the
        // change.
        jumpDrawablesToCurrentState();
        radioButton.setChecked(true);
    }

    /**
     * Applies text, icon and background styling. Only the icon and background depend on position,
     * which is why they are redone on every call.
     */
    private RadioButton styleButton(RadioButton radioButton, ButtonPosition position, Drawable icon, boolean styleLayout) {
        // True only from onFinishInflate. select and clearSelection pass false, so text, padding
        // and layout params are set once.
        if (styleLayout) {
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);
            radioButton.setTextColor(this.createColorStateList(uncheckedColor, checkedColor));
            radioButton.setCompoundDrawableTintList(
                    this.createColorStateList(iconTintColor, iconTintColor)
            );
            radioButton.setCompoundDrawablePadding(iconSpacing);
            // Removes the radio circle, so the state-list background alone shows the checked
            // state.
            radioButton.setButtonDrawable(null);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setPaddingRelative(
                    horizontalPadding,
                    radioButton.getPaddingTop(),
                    horizontalPadding,
                    radioButton.getPaddingBottom()
            );
            // Equal weight of 1 lets visible segments share the group's space evenly, at a fixed
            // itemHeight.
            radioButton.setLayoutParams(
                    new RadioGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            itemHeight,
                            1.0f)
            );
        }
        // Clears any icon left from an earlier call, for example after the segment stops being
        // first.
        if (icon == null) {
            radioButton.setCompoundDrawablesRelative(null, null, null, null);
        } else {
            // Shrinks the drawn size by iconInset. A 24 px icon with an inset of 4 is drawn at 20
            // by 20.
            icon.setBounds(
                    0,
                    0,
                    icon.getIntrinsicWidth() - iconInset,
                    icon.getIntrinsicHeight() - iconInset
            );
            radioButton.setCompoundDrawablesRelative(icon, null, null, null);
        }
        // Rebuilt on every call because the segment's position, and so its corner and divider
        // shape, can change as children are hidden or shown.
        radioButton.setBackground(
                createRipple(
                        createStateBackground(
                                position,
                                checkedTextColor,
                                uncheckedTextColor,
                                checkedStrokeColor,
                                uncheckedTextColor
                        ),
                        uncheckedStrokeColor,
                        rippleColor
                )
        );
        return radioButton;
    }

    /**
     * Restyles each visible RadioButton. Visible children that are not RadioButtons still use up
     * an index.
     */
    private void updateButtons(boolean styleLayout) {
        int index = 0;
        // The index counts only visible children, so positions follow what is on screen rather
        // than the child list.
        for (Iterator<View> iterator = SequencesKt.filter(ViewGroupKt.getChildren(this), VisibleChildFilter.INSTANCE).iterator(); iterator.hasNext(); ) {
            Object item = iterator.next();
            int i = index + 1;
            // Overflow guard: the index only goes negative after integer overflow.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            View view = (View) item;
            RadioButton button = view instanceof RadioButton ? (RadioButton) view : null;
            if (button != null) {
                // positionFor takes the visible index, while loadIcon takes the child index so it
                // lines up with items.
                styleButton(button, positionFor(index), loadIcon(indexOfChild(view)), styleLayout);
            }
            index = i;
        }
    }

    /**
     * Example: with three visible children, indices 0, 1 and 2 give FIRST, CENTER and LAST. With
     * one visible child, it is ONLY whatever its index.
     */
    private ButtonPosition positionFor(int index) {
        if (getVisibleChildCount() == 1) {
            return ButtonPosition.ONLY;
        }
        if (index == 0) {
            return ButtonPosition.FIRST;
        }
        return (index + 1) == getVisibleChildCount() ? ButtonPosition.LAST : ButtonPosition.CENTER;
    }

    private Drawable loadIcon(int index) {
        // Compares child indices, so firstVisible is true only for the first VISIBLE child in
        // child order.
        boolean firstVisible = index == indexOfChild(
                SequencesKt.firstOrNull(SequencesKt.filter(ViewGroupKt.getChildren(this), VisibleChildFilter.INSTANCE)));
        boolean onlyOneVisible = getVisibleChildCount() == 1;
        // With showIcons set, only the first or a single segment gets its icon.
        if (showIcons && !(firstVisible || onlyOneVisible)) {
            return null;
        }
        List<SegmentedButtonItem> list = this.items;
        if (list == null) {
            return null;
        }
        // Child index equals list index because setItems adds exactly one child per item, in
        // order.
        SegmentedButtonItem item = list.get(index);
        if (item == null) {
            return null;
        }
        Number iconRes = item.getIconRes();
        if (iconRes != null) {
            return ContextCompat.getDrawable(getContext(), iconRes.intValue());
        }
        return null;
    }

    /**
     * Counts all VISIBLE children of any type; positionFor relies on this matching the count used
     * in updateButtons.
     */
    private int getVisibleChildCount() {
        int i = 0;
        for (Iterator<View> iterator = ViewGroupKt.getChildren(this).iterator(); iterator.hasNext(); ) {
            View it = iterator.next();
            if ((it.getVisibility() == View.VISIBLE) && (++i < 0)) {
                CollectionsKt.throwCountOverflow();
            }
        }
        return i;
    }

    /**
     * Replaces all segments with one RadioButton per item, carrying the item's tag and resolved
     * text string.
     */
    public final void setItems(
            List<SegmentedButtonItem> items,
            Function1<? super SegmentedButton, Unit> afterInflate
    ) {
        // Clears old children before storing the new list, so child indices and item indices start
        // aligned at 0.
        removeAllViews();
        this.items = items;
        for (SegmentedButtonItem item : items) {
            int label = item.getTextRes();
            Object tag = item.getTag();
            RadioButton button = new RadioButton(getContext());
            button.setTag(tag);
            button.setText(getContext().getString(label));
            addView(button);
        }
        // Runs the same setup as XML inflation: it attaches click listeners and applies full
        // styling, including layout params.
        onFinishInflate();
        // Runs after styling, so the callback sees fully built segments, for example to call
        // setCheckedItemByTag.
        afterInflate.invoke(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on children that are not RadioButtons are ignored.
        RadioButton radioButton = v instanceof RadioButton ? (RadioButton) v : null;
        if (radioButton != null) {

            Integer currentIndex = selectedIndex;
            int index = indexOfChild(radioButton);
            // Example: with selectedIndex 1, tapping child 1 reselects it, while tapping child 2
            // (or any child when nothing is selected) selects it.
            if (currentIndex == null || currentIndex != index) {
                select(radioButton, true);
            } else {
                reselect(radioButton, true);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        // The superclass runs first, then every visible child gets this listener and a full
        // styling pass.
        super.onFinishInflate();
        setClickListeners();
        updateButtons(true);
    }

    /**
     * Replaces any earlier select listener.
     */
    public final void setOnSelectListener(
            Function2<? super SegmentedButton, ? super RadioButton, Unit> block
    ) {
        this.onSelectListener = new PrimaryListenerAdapter(block, this);
    }

    /**
     * delegateListeners is false when selecting by tag, so programmatic selection fires no
     * callbacks.
     */
    private void select(RadioButton radioButton, boolean delegateListeners) {
        checkOnly(radioButton);
        if (delegateListeners) {
            // The select callback fires before the deselect callback, and it fires while
            // checkedButton still holds the previous button.
            Function1<? super RadioButton, Unit> selectListener = onSelectListener;
            if (selectListener != null) {
                selectListener.invoke(radioButton);
            }

            RadioButton previousButton = checkedButton;
            if (previousButton != null) {

                Function1<? super RadioButton, Unit> deselectListener = onDeselectListener;
                if (deselectListener != null) {

                    deselectListener.invoke(previousButton);
                }
            }
        }
        // Sets every other child's visibility to 8, which drops them from the VISIBLE-only filters
        // and counts used by restyling.
        if (exclusive) {
            for (Iterator<View> iterator = SequencesKt.filterNot(ViewGroupKt.getChildren(this), new ButtonMatcher(radioButton)).iterator(); iterator.hasNext(); ) {
                View view = iterator.next();
                view.setVisibility(8);
            }
        }
        // Restyles after hiding. In exclusive mode, the one remaining visible button becomes ONLY.
        updateButtons(false);
        // Updated only after the callbacks, so the deselect listener received the old button.
        checkedButton = radioButton;
        selectedIndex = indexOfChild(radioButton);
    }

    /**
     * Handles a tap on the already selected segment.
     */
    private void reselect(RadioButton radioButton, boolean delegateListeners) {
        if (exclusive) {
            // In exclusive mode, tapping the chosen segment again unchecks it and brings all
            // segments back.
            clearSelection();
        } else {
            checkOnly(radioButton);
        }
        if (delegateListeners) {
            // The deselect callback fires only in exclusive mode, because only there does
            // reselecting uncheck the button.
            if (exclusive) {
                Function1<? super RadioButton, Unit> deselectListener = onDeselectListener;
                if (deselectListener != null) {
                    deselectListener.invoke(radioButton);
                }
            }

            Function1<? super RadioButton, Unit> reselectListener = onReselectListener;
            if (reselectListener != null) {
                reselectListener.invoke(radioButton);
            }
        }
    }

    /**
     * Selects the first child whose tag equals the given one. A null tag matches the first child
     * with no tag. Nothing happens when no child matches.
     */
    public final void setCheckedItemByTag(Object tag) {
        View tagged = null;
        for (Iterator<View> iterator = ViewGroupKt.getChildren(this).iterator(); iterator.hasNext(); ) {
            View view = iterator.next();
            if (Intrinsics.areEqual(view.getTag(), tag)) {
                tagged = view;
                break;
            }
        }
        if (tagged != null) {
            // The matching child must be a RadioButton or this cast throws. Listeners are not
            // fired.
            select((RadioButton) tagged, false);
        }
    }

    /**
     * Replaces any earlier deselect listener.
     */
    public final void setOnDeselectListener(
            Function2<? super SegmentedButton, ? super RadioButton, Unit> block
    ) {
        this.onDeselectListener = new SecondaryListenerAdapter(block, this);
    }

    /**
     * Resets the selection without firing any callback.
     */
    public final void clearSelection() {
        clearCheck();
        jumpDrawablesToCurrentState();
        selectedIndex = null;
        checkedButton = null;
        // Shows every child again, undoing the hiding done by an exclusive select.
        if (exclusive) {
            for (Iterator<View> iterator = ViewGroupKt.getChildren(this).iterator(); iterator.hasNext(); ) {
                View view = iterator.next();
                view.setVisibility(View.VISIBLE);
            }
        }
        // Restyles because the visible set, and so each segment's position, may have changed.
        updateButtons(false);
    }

    /**
     * Where a segment sits among the visible children, which decides its corner rounding, outline
     * insets and divider.
     */
    private enum ButtonPosition {
        FIRST,
        CENTER,
        LAST,
        ONLY
    }
}
