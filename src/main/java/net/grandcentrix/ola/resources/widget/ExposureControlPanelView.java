/*
 * Flex layout that builds rows, each holding an exposure button and a label, and unchecks the
 * other items whenever one is checked through its button. addItem resolves a string resource.
 * createItemRow then adds the row view and records an Item in the same order. Each item's check
 * listener calls back through selectItem to uncheck the rest. Disabling the panel locks and
 * unchecks every item.
 */
package net.grandcentrix.ola.resources.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import common.ui.res.values.AppDefaults;
import common.ui.res.values.AppDimens;
import common.ui.res.values.util.DimensUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ExposureControlPanelView extends FlexboxLayout {

    /**
     * Rows in the order they were added; ExposureItem.setVisible uses an index here as the child
     * index, so children must not be added any other way.
     */
    private final List<Item> items;
    /**
     * Holds the constructor's defStyleAttr, reused as the style of every label.
     */
    private final int textAppearanceStyle;

    public ExposureControlPanelView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // The two-argument constructor passes mask 4, so AppDefaults.DEFAULT_STYLE becomes both
        // the panel style and the label style.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? AppDefaults.DEFAULT_STYLE : defStyleAttr);
    }

    /**
     * Static accessors let ExposureItem reach the private list and selection logic.
     */
    public static final List getItems(ExposureControlPanelView view) {
        return view.items;
    }

    public static final void selectItem(ExposureControlPanelView view, Item item) {
        view.deselectOthers(item);
    }

    private final Item createItemRow(String title, ExposureButton.ExposureState exposureState) {
        Context context = getContext();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(1);
        FlexboxLayout.LayoutParams flexParams = new FlexboxLayout.LayoutParams(-2, -2);
        flexParams.e((float) 1);
        flexParams.a((float) 1);
        linearLayout.setGravity(1);
        flexParams.G((int) DimensUtils.dpToPx((float) 60));
        linearLayout.setLayoutParams(flexParams);
        Context textContext = getContext();
        int textStyle = this.textAppearanceStyle;
        TextView textView = new TextView(textContext, null, textStyle);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.setMargins(0, textView.getResources().getDimensionPixelSize(AppDimens.exposureLabelMarginTop), 0, 0);
        textView.setLayoutParams(layoutParams);
        textView.setMaxLines(1);
        textView.setTextAlignment(4);
        textView.setText(title);
        Context buttonContext = getContext();
        int buttonStyle = AppDefaults.EXPOSURE_STYLE;
        // Buttons get AppDefaults.EXPOSURE_STYLE, while labels get the panel's own style.
        ExposureButton button = new ExposureButton(buttonContext, null, buttonStyle);
        button.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        button.setState(exposureState);
        // The button is added before the label, so it comes first in the row.
        linearLayout.addView(button);
        linearLayout.addView(textView);
        addView(linearLayout);
        ExposureControlPanelView$ExposureItem item = new ExposureControlPanelView$ExposureItem(title, exposureState, textView, button, this);
        // Passing null still installs the button listener, so the item joins exclusive selection
        // even without a caller listener.
        item.setOnCheckedChangeListener(null);
        this.items.add(item);
        return item;
    }

    // checks the given item and unchecks all others
    private final void deselectOthers(Item selected) {
        // The others are gathered into a separate list first and then unchecked; e.g. with items
        // A, B and C and B selected, B is checked and A and C are unchecked.
        selected.setChecked(true);
        List<Item> others = new ArrayList<>();
        for (Item item : this.items) {
            if (!Intrinsics.areEqual(item, selected)) {
                others.add(item);
            }
        }
        Iterator<Item> iterator = others.iterator();
        while (iterator.hasNext()) {
            iterator.next().setChecked(false);
        }
    }

    public final Item addItem(int string, ExposureButton.ExposureState exposureState) {
        String title = getContext().getString(string);
        return createItemRow(title, exposureState);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (Item item : this.items) {
            // Enabling unlocks every item but restores no checked state, while disabling also
            // clears every check.
            item.setLocked(!enabled);
            if (!enabled) {
                item.setChecked(false);
            }
        }
    }

    public ExposureControlPanelView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public ExposureControlPanelView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.textAppearanceStyle = defStyleAttr;
        this.items = new ArrayList<>();
    }

    public interface Item {
        void setVisible(boolean visible);

        void setLocked(boolean locked);

        void setChecked(boolean checked);

        void setState(ExposureButton.ExposureState state);

        void setOnCheckedChangeListener(Function1<? super Boolean, Unit> listener);

        void setOnDoubleTapListener(Function0<Unit> listener);
    }

}
