/*
 * Turns a one-argument tag handler into a zero-argument callback bound to a single ActionBarItem.
 */
package ui.actionbar;

import de.Unit;

import se.Function0;
import se.Function1;

import memories.MemoryTag;

/** Passes the tag of an action bar item to the click callback. */
public final class ActionBarItemClick implements Function0 {
    /**
     * Every value, 0 or otherwise, takes the same path in invoke.
     */
    public final int variant;
    public final Function1 onClick;
    public final ActionBarItem item;

    public ActionBarItemClick(Function1 onClick, ActionBarItem item, int variant) {
        this.variant = variant;
        this.onClick = onClick;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                {
                    // The tag is read from the item at call time, and whatever onClick returns is
                    // discarded in favour of Unit.
                    MemoryTag tag = item.tag;
                    onClick.invoke(tag);
                    return Unit.INSTANCE;
                }
            default:
                {
                    MemoryTag tag = item.tag;
                    onClick.invoke(tag);
                    return Unit.INSTANCE;
                }
        }
    }
}
