/*
 * Forwards a check change on an exposure value view to its item: a check first unchecks every
 * other item in the panel, and then the item's own listener, if any, is called.
 */
package com.evrerex.oneleicaapp.widget;

import android.widget.CompoundButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class ExposureCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ExposureControlItem item;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checking triggers exclusivity; unchecking leaves the other items as they are.
        if (isChecked) {
            ExposureControlItem exposureControlItem = this.item;
            ExposureControlPanelView.selectExclusively(exposureControlItem.panel, exposureControlItem);
        }
        // The listener is read at event time, so a later setOnCheckedChange on the item takes
        // effect at once.
        Function1<? super Boolean, Unit> listener = ExposureControlItem.getCheckedListener(this.item);
        if (listener != null) {
            listener.invoke(isChecked);
        }
    }

    ExposureCheckListener(ExposureControlItem exposureControlItem) {
        this.item = exposureControlItem;
    }
}
