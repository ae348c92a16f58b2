/*
 * Draws one settings toggle row that takes its label from a string resource and shows a count in
 * parentheses as trailing text. The selected state, click callback and enabled flag are the values
 * captured by the constructor, and invoke receives a composer and a changed-flags number.
 */
package app.lambdas;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.camera.util.SettingsToggle;

import text.StringFormatter;

import app.util2.StringResources;

public final class CountBadgeLambda implements Function2 {
    public final int count;
    public final boolean selected;
    public final Function1 onClick;
    public final boolean enabled;

    public CountBadgeLambda(int count, boolean selected, Function1 onClick, boolean enabled) {
        this.count = count;
        this.selected = selected;
        this.onClick = onClick;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        v0.n_2 composer = (v0.n_2) arg1;
        Number changed = (Number) arg2;
        // Only the low two bits of the changed value are tested; e.g. 6 & 3 is 2, so 6 acts the
        // same as 2 here.
        boolean skippable = (changed.intValue() & 3) == 2;
        // The row is drawn unless the bits equal 2 and composer.y() also returns true, in which
        // case composer.M() runs instead.
        if (!skippable || !composer.y()) {
            // The count goes through the shared default-locale NumberFormat, so 1234 can come out
            // with grouping, such as "1,234" in an English locale.
            SettingsToggle.ToggleItem(StringResources.stringResource(2132017794, composer), this.selected, this.onClick, null, StringFormatter.wrap("(", NumberFormats.numberFormat.format(Integer.valueOf(this.count)), ")"), Integer.valueOf(2131231090), this.enabled, composer, 0, 72);
        } else {
            composer.M();
        }
        return Unit.INSTANCE;
    }
}
