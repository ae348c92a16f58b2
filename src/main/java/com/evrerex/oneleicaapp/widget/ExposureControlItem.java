/*
 * One entry of an ExposureControlPanelView, which routes the panel's ExposureItem calls to its
 * ExposureValueView and keeps a back-reference to the panel. Check events go through an
 * ExposureCheckListener, which uses the panel to keep a single item checked before calling the
 * stored listener.
 */
package com.evrerex.oneleicaapp.widget;

import android.view.View;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ExposureControlItem implements ExposureControlPanelView.ExposureItem {
    final ExposureControlPanelView panel;
    private Function1<? super Boolean, Unit> checkedListener;
    final ExposureValueView valueView;

    ExposureControlItem(
            ExposureControlPanelView panel,
            TextView titleView,
            ExposureValueView valueView,
            String stringTitle,
            ExposureValueView.ExposureState changedState
    ) {
        this.panel = panel;
        this.valueView = valueView;
    }

    /**
     * A static accessor so that ExposureCheckListener can read the private listener.
     */
    public static final Function1<? super Boolean, Unit> getCheckedListener(ExposureControlItem item) {
        return item.checkedListener;
    }

    @Override
    public void setLocked(boolean locked) {
        this.valueView.setLocked(locked);
    }

    @Override
    public void setChecked(boolean checked) {
        this.valueView.setChecked(checked);
    }

    @Override
    public void setState(ExposureValueView.ExposureState value) {
        this.valueView.setState(value);
    }

    @Override
    public void setVisible(boolean visible) {
        ExposureControlPanelView view = this.panel;
        // The item's index in the panel's list is used as a child index, which holds because
        // createItem adds each container and its item in the same order.
        int i = ExposureControlPanelView.getItems(this.panel).indexOf(this);
        View childAt = view.getChildAt(i);
        childAt.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOnCheckedChange(Function1<? super Boolean, Unit> listener) {
        // A new ExposureCheckListener is installed even for a null listener, so panel exclusivity
        // works without a caller callback.
        this.checkedListener = listener;
        this.valueView.setOnCheckedChangeListener(
                new ExposureCheckListener(this)
        );
    }

    @Override
    public void setOnDoubleTap(Function0<Unit> onDoubleTap) {
        this.valueView.setOnDoubleTapListener(onDoubleTap);
    }
}
