/*
 * Binds one panel row, made of a label and an exposure button, to the panel's Item interface.
 * Setters forward to the button. The checked listener it installs makes the panel check this item
 * and uncheck the others before passing the new value to the caller's listener.
 */
package net.grandcentrix.ola.resources.widget;

import android.widget.CompoundButton;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ExposureControlPanelView$ExposureItem implements ExposureControlPanelView.Item {
    /**
     * initialTitle and initialState keep the values given at construction, and title and state
     * start equal to them.
     */
    final String initialTitle;

    final ExposureButton.ExposureState initialState;

    final TextView label;

    final ExposureButton button;

    final ExposureControlPanelView panel;

    /**
     * Mirrors the last value passed to setLocked.
     */
    private boolean locked;

    private String title;

    private ExposureButton.ExposureState state;

    private Function0<Unit> onDoubleTap;

    private Function1<? super Boolean, Unit> onCheckedChange;

    ExposureControlPanelView$ExposureItem(String string, ExposureButton.ExposureState exposureState, TextView textView, ExposureButton exposureButton, ExposureControlPanelView exposureControlPanelView) {
        this.initialTitle = string;
        this.initialState = exposureState;
        this.label = textView;
        this.button = exposureButton;
        this.panel = exposureControlPanelView;
        this.title = string;
        this.state = exposureState;
    }

    private static final void onCheckedChanged(ExposureControlPanelView panel, ExposureControlPanelView$ExposureItem item,
            CompoundButton compoundButton, boolean checked) {
        // Only a check triggers exclusive selection; an uncheck just forwards false to the
        // listener.
        if (checked) {
            ExposureControlPanelView.selectItem(panel, item);
        }
        Function1<? super Boolean, Unit> listener = item.onCheckedChange;
        if (listener != null) {
            listener.invoke(checked);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Relies on this item's index in the panel list matching its child index, which holds
        // because each createItemRow adds one child and one item in the same order.
        int index = ExposureControlPanelView.getItems(this.panel).indexOf(this);
        this.panel.getChildAt(index).setVisibility(visible ? 0 : 8);
    }

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
        this.button.setLocked(locked);
    }

    @Override
    public void setChecked(boolean checked) {
        this.button.setChecked(checked);
    }

    @Override
    public void setState(ExposureButton.ExposureState value) {
        this.state = value;
        this.button.setState(value);
    }

    @Override
    public void setOnCheckedChangeListener(Function1<? super Boolean, Unit> listener) {
        this.onCheckedChange = listener;
        // The button listener is installed even when listener is null, so exclusive selection
        // keeps working; createItemRow relies on this by passing null.
        this.button.setOnCheckedChangeListener((compoundButton, checked) -> onCheckedChanged(this.panel, this, compoundButton, checked));
    }

    @Override
    public void setOnDoubleTapListener(Function0<Unit> listener) {
        this.onDoubleTap = listener;
        this.button.setOnDoubleTapListener(listener);
    }
}
