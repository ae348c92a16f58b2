/*
 * A flex-wrapping panel of exposure controls, each built by addItem as a vertical pair of an
 * ExposureValueView above a title. Every built item is kept in a list whose order matches the
 * child order, which ExposureControlItem relies on to find its container. Checking one item
 * unchecks all the others, and disabling the panel locks and unchecks every item.
 */
package com.evrerex.oneleicaapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.leica_camera.app.R;
import com.evrerex.oneleicaapp.util.DpConverter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ExposureControlPanelView extends FlexboxLayout {

    public interface ExposureItem {
        void setState(ExposureValueView.ExposureState value);
        void setOnDoubleTap(Function0<Unit> onDoubleTap);
        void setOnCheckedChange(Function1<? super Boolean, Unit> changer);
        void setVisible(boolean visible);
        void setLocked(boolean locked);
        void setChecked(boolean checked);
    }

    /**
     * Kept so that each title TextView is styled with the same attribute as the panel.
     */
    private final int defStyleAttr;
    /**
     * Order matches the panel's child views, one container per item.
     */
    private final List<ExposureItem> items = new ArrayList<>();

    public ExposureControlPanelView(Context context) {
        this(context, null, R.attr.exposureControlPanelStyle);
    }

    public ExposureControlPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.exposureControlPanelStyle);
    }

    public ExposureControlPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.defStyleAttr = defStyleAttr;
    }

    // Accessors used by the item classes of this package
    public static final List<ExposureItem> getItems(ExposureControlPanelView view) {
        return view.items;
    }

    public static final void selectExclusively(ExposureControlPanelView view, ExposureItem item) {
        view.selectItemExclusively(item);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (ExposureItem item : items) {
            item.setLocked(!enabled);
            // Reset the item selection only when disabling the panel
            if (!enabled) item.setChecked(false);
        }
    }

    /**
     * Resolves the title string and delegates to createItem; the item returned is also kept in the
     * panel's list.
     */
    public final ExposureItem addItem(int stringRes, ExposureValueView.ExposureState exposureState) {
        String string = getContext().getString(stringRes);

        return createItem(string, exposureState);
    }

    /**
     * Builds a wrap-content vertical container (-2 is LayoutParams.WRAP_CONTENT) holding the value
     * view and a single-line centred title with an 8dp top margin, then adds it to the panel.
     */
    private final ExposureItem createItem(String title, ExposureValueView.ExposureState state) {
        Context ctx = getContext();
        LinearLayout viewLayout = new LinearLayout(ctx);
        viewLayout.setOrientation(LinearLayout.VERTICAL);

        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                -2,
                -2);
        layoutParams.b(1.0F);
        layoutParams.a(1.0F);
        viewLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutParams.a((int) DpConverter.dpToPx(60.0f));
        viewLayout.setLayoutParams(layoutParams);

        TextView vTitle = new TextView(getContext(), null, this.defStyleAttr);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                -2,
                -2);
        layoutParams1.setMargins(0, vTitle.getResources().getDimensionPixelSize(R.dimen.material_design_margin_8), 0, 0);
        vTitle.setLayoutParams(layoutParams1);
        vTitle.setMaxLines(1);
        vTitle.setTextAlignment(LinearLayout.TEXT_ALIGNMENT_CENTER);
        vTitle.setText(title);

        ExposureValueView vState = new ExposureValueView(getContext(), null, R.attr.exposureValueViewStyle);
        vState.setLayoutParams(new LinearLayout.LayoutParams(
                -2,
                -2));
        vState.setState(state);

        // The value view is added before the title, so it sits above it in the vertical layout.
        viewLayout.addView(vState);
        viewLayout.addView(vTitle);
        addView(viewLayout);

        ExposureControlItem item = new ExposureControlItem(
          this,
          vTitle,
          vState,
          title,
          state
        );
        // Installs the check forwarder right away, so exclusive selection works before any
        // listener is registered.
        item.setOnCheckedChange(null);
        items.add(item);
        return item;
    }

    /**
     * Checks the chosen item, then unchecks the rest; since ExposureControlItem does not override
     * equals, the comparison is by identity, so only that exact instance is spared.
     */
    private final void selectItemExclusively(ExposureItem selected) {
        selected.setChecked(true);
        List<ExposureItem> others = new ArrayList<>();
        for (ExposureItem item : this.items) {
            if (!item.equals(selected)) {
                others.add(item);
            }
        }
        for (ExposureItem item : others) {
            item.setChecked(false);
        }
    }

}
